/*
 * Turns each stored favourite into a FavoritosEntity for the list, in the order
 * EntidadeRepository.listar gives. Here id takes the store id (idLoja), not the row id, and
 * favorito is set to 1 for every entry.
 */
package db;

import android.content.Context;

import database.EntidadeRepository;
import dados.Favorito;

import java.util.ArrayList;
import java.util.List;

/** Reads the favourite stores for the favourites list; every stored row is a favourite. */
public class FavoritoEntity {

	private final EntidadeRepository repositorio;

	public FavoritoEntity(Context context) {
		repositorio = new EntidadeRepository(context);
	}

	public List<FavoritosEntity> listar() {
		List<FavoritosEntity> lista = new ArrayList<>();
		for (Favorito favorito : repositorio.listar()) {
			FavoritosEntity entidade = new FavoritosEntity();
			entidade.id = favorito.idLoja;
			entidade.nome = favorito.nome;
			entidade.logo = favorito.urlLogo;
			entidade.favorito = 1;
			lista.add(entidade);
		}
		return lista;
	}
}
