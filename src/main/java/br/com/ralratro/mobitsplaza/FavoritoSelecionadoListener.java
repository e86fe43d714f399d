package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarFavoritosFragment (ListarFavoritosActivity).
 */
public interface FavoritoSelecionadoListener {
}
