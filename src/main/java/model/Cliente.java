/*
 * Keeps the customer as one JSONObject reachable under three field names, loaded from and saved to
 * private preferences.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The logged-in customer as the server sends it. The whole reply object is kept and stored as
 * JSON in the preferences "cliente", key "cliente_objeto", where the screens read it back.
 */
public class Cliente {

	public JSONObject dados;

	public JSONObject json;

	public JSONObject data;

	public Cliente(JSONObject json) {

		// A null argument becomes an empty object, so dados is never null after construction.
		this.dados = json != null ? json : new JSONObject();
		// json and data are the same object as dados, not copies: a key put through any of the
		// three shows in the others and is saved by salvar.
		this.json = this.dados;
		this.data = this.dados;
	}

	// Reads the stored customer; nothing stored (or unreadable JSON) gives an empty object.
	public Cliente(Context context) {

		this(lerObjeto(context));
	}

	public static JSONObject lerObjeto(Context context) {

		SharedPreferences preferencias = context.getSharedPreferences("cliente", Context.MODE_PRIVATE);
		try {
			// The default "{}" gives an empty object when nothing was ever saved; corrupt text
			// falls into the catch and gives one too.
			return new JSONObject(preferencias.getString("cliente_objeto", "{}"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public void salvar(Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences("cliente", Context.MODE_PRIVATE).edit();
		editor.putString("cliente_objeto", this.dados.toString());
		// commit writes synchronously, so the stored customer is on disk when salvar returns.
		editor.commit();
	}
}
