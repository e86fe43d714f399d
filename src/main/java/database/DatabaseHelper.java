/*
 * One process-wide helper, created lazily from the application context. SQLiteOpenHelper calls
 * onCreate on the first open and onUpgrade when VERSAO_BANCO is higher than the version stored on
 * the device.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database: the stores cached for offline use ("lojas") and the
 * customer's favourite stores ("favoritos").
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String NOME_BANCO = "mobitsplaza.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which empties both tables.
	 */
	public static final int VERSAO_BANCO = 12;

	/**
	 * Held statically and built from the application context, so it keeps no activity alive.
	 */
	private static DatabaseHelper instancia;

	/**
	 * synchronized, so two threads asking at the same moment get one instance rather than two
	 * helpers.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instancia == null) {
			instancia = new DatabaseHelper(context.getApplicationContext());
		}
		return instancia;
	}

	private DatabaseHelper(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Here _id is the store's own id, supplied on insert rather than autoincremented, so two
		// rows with the same id conflict on the primary key.
		db.execSQL("CREATE TABLE lojas (_id INTEGER PRIMARY KEY, nome TEXT, segmento TEXT, descricao TEXT, url TEXT, "
				+ "email TEXT, imagem_url TEXT, latitude TEXT, longitude TEXT, localizacao_piso_id TEXT, "
				+ "is_alimentacao INTEGER, tem_vitrine INTEGER, tem_promocao INTEGER, telefones TEXT, whatsapps TEXT, "
				+ "contatos_especiais TEXT, pisos TEXT, reserva_mesa_tipo TEXT, vitrine_parceiro_tipo TEXT, "
				+ "vitrine_parceiro_url TEXT, thumb_url TEXT, localizacao_piso_url TEXT, tem_cupom INTEGER, area TEXT, categoria TEXT, coordenada_x REAL, coordenada_y REAL)");
		// Here _id is generated, and loja_id refers to lojas only by value, because no foreign key
		// is declared.
		db.execSQL("CREATE TABLE favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT, loja_id INTEGER, nome TEXT, "
				+ "url_logo TEXT, alimentacao INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops instead of migrating, so any version change, favourites included, starts again
		// from empty tables.
		db.execSQL("DROP TABLE IF EXISTS lojas");
		db.execSQL("DROP TABLE IF EXISTS favoritos");
		onCreate(db);
	}
}
