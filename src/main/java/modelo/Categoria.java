/*
 * Category read from a server JSON object; a missing or null id gives 0 and a missing nome an
 * empty name.
 */
package modelo;

import org.json.JSONException;
import org.json.JSONObject;

public class Categoria {

	public int id;
	public String name;

	public Categoria(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("nome"))
			this.name = json.getString("nome");
		else
			this.name = "";
	}
}
