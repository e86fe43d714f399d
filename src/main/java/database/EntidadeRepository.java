/*
 * Stores favourite stores as rows of the favoritos table, in the writable database that the
 * constructor opens. listar returns every row in _id order, and buscarPorIdLoja returns one row by
 * store id. salvar inserts a row and writes the new row id back into the Favorito, while excluir
 * deletes a row by row id. Every read goes through ler, which maps one cursor row to a Favorito,
 * and database failures come back as the matching ErroAo exception.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;
import dados.Favorito;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's favourite stores in the local database.
 */
public class EntidadeRepository {

	public final SQLiteDatabase database;

	public EntidadeRepository(Context context) {
		database = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public List<Favorito> listar() {
		List<Favorito> favoritos = new ArrayList<>();
		// Passing null for the columns and the selection reads every column of every row. Ordering
		// by _id keeps the list in the same order across calls, and try-with-resources closes the
		// cursor even when ler throws.
		try (Cursor cursor = database.query("favoritos", null, null, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				favoritos.add(ler(cursor));
			}
		} catch (SQLException e) {
			throw new ErroAoListarEntidadesException(e);
		}
		return favoritos;
	}

	public List<Favorito> listarEntidades() {
		return listar();
	}

	/** The favourite of the store with this id, or null when the store is not a favourite. */
	public Favorito buscarPorIdLoja(int idLoja) {
		// If several rows share a loja_id, only the first row the query returns is read.
		try (Cursor cursor = database.query("favoritos", null, "loja_id=?", new String[]{String.valueOf(idLoja)}, null, null, null)) {
			return cursor.moveToFirst() ? ler(cursor) : null;
		} catch (SQLException e) {
			throw new ErroAoBuscarEntidadeException(e);
		}
	}

	public void salvar(Favorito favorito) {
		ContentValues valores = new ContentValues();
		valores.put("loja_id", favorito.idLoja);
		valores.put("nome", favorito.nome);
		valores.put("url_logo", favorito.urlLogo);
		valores.put("alimentacao", favorito.alimentacao);
		// insert signals a failed insert by returning -1 rather than throwing, so that case
		// becomes the exception here, which has no cause to pass on.
		long id = database.insert("favoritos", null, valores);
		if (id == -1) {
			throw new ErroAoSalvarEntidadeException(null);
		}
		// The caller's object gets its row id only after a successful insert; when the insert
		// fails, its id stays as it was.
		favorito.id = id;
	}

	public void excluir(long id) {
		try {
			// The count of deleted rows is ignored, so deleting an id that has no row is not an
			// error.
			database.delete("favoritos", "_id=?", new String[]{String.valueOf(id)});
		} catch (SQLException e) {
			throw new ErroAoExcluirEntidadeException(e);
		}
	}

	private static Favorito ler(Cursor cursor) {
		Favorito favorito = new Favorito();
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
		// table without any one of these five columns breaks every read.
		favorito.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		favorito.idLoja = cursor.getInt(cursor.getColumnIndexOrThrow("loja_id"));
		favorito.nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
		favorito.urlLogo = cursor.getString(cursor.getColumnIndexOrThrow("url_logo"));
		favorito.alimentacao = cursor.getInt(cursor.getColumnIndexOrThrow("alimentacao"));
		return favorito;
	}
}
