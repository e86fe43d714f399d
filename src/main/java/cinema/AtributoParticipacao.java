/*
 * Builds one schedule entry from a JSON object. The two text keys fall back to "" and the two
 * arrays are copied into string lists. Only a malformed array element makes the constructor throw.
 */
package cinema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One room of a movie's schedule ("horarios_por_sala" entry): the room name, its show times, the
 * session types (e.g. dubbed, 3D) and an optional comment. Missing keys give "" or empty lists.
 */
public class AtributoParticipacao {
	public String sala;
	public String comentarios;
	/**
	 * Both lists are created here, before the constructor runs, so lerLista always has a list to
	 * add to.
	 */
	public List<String> horarios = new ArrayList<>();
	public List<String> tipos = new ArrayList<>();

	public AtributoParticipacao(JSONObject json) throws JSONException {
		// isNull is true for a missing key and for JSON null, and both give "" instead of null.
		this.sala = json.isNull("sala") ? "" : json.getString("sala");
		this.comentarios = json.isNull("comentarios") ? "" : json.getString("comentarios");
		// optJSONArray returns null for a missing key or a value that is not an array, and then
		// the list stays empty.
		lerLista(json.optJSONArray("horarios"), this.horarios);
		lerLista(json.optJSONArray("tipos"), this.tipos);
	}

	private static void lerLista(JSONArray array, List<String> destino) throws JSONException {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			// Elements are appended in array order, so show times keep the server's order.
			destino.add(array.getString(i));
		}
	}
}
