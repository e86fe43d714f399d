/*
 * Here id holds a store id, and favorito is 1 when FavoritoEntity filled it.
 */
package db;

/** A favourite store as the favourites list shows it. */
public class FavoritosEntity {
	public int id;
	public String nome;
	public String logo;
	public int favorito;
}
