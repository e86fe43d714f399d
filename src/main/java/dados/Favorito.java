/*
 * A plain mutable holder for one favourite store, with fields that match the columns of the
 * favoritos table.
 */
package dados;

public class Favorito {

	public long id;
	public int idLoja;
	public String nome;
	public String urlLogo;
	public int alimentacao;
}
