/*
 * Wraps the last server configuration JSON and answers two questions from it: the required app
 * version and whether wps is on. Only the JSON constructor publishes itself in the static
 * instance.
 */
package app.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app configuration the server sends with the version check:
 * {"versao": {"obrigatoria", "recomendada", "mensagem_obrigatoria", "mensagem_recomendada"},
 * "estacionamento": {"wps": boolean}}. The last one read is kept in instance.
 */
public class ParkingConfigCache {

	/**
	 * Set by the most recent JSON constructor call; it stays null until one runs, and the Context
	 * constructor never sets it.
	 */
	public static ParkingConfigCache instance;

	public JSONObject json;

	public ParkingConfigCache(JSONObject json) {

		this.json = json;
		instance = this;
	}

	// Without a configuration read from the server there is nothing cached: every option off.
	public ParkingConfigCache(Context context) {

		this.json = new JSONObject();
	}

	// An absent or unreadable "obrigatoria" gives "".
	public String getVersaoObrigatoria() {

		try {
			JSONObject versao = this.json.getJSONObject("versao");
			if (!versao.isNull("obrigatoria"))
				return versao.getString("obrigatoria");
		} catch (JSONException e) {
		}
		return "";
	}

	public boolean isWpsEnabled() {

		JSONObject estacionamento = this.json.optJSONObject("estacionamento");
		return estacionamento != null && estacionamento.optBoolean("wps", false);
	}
}
