/*
 * Builds an alert's title and message from a JSON object, using an empty string for either one
 * whose key is missing or JSON null, so neither field is left null.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlertMessage {
    public String title;
    public String message;

    public AlertMessage(JSONObject jsonObject) throws JSONException {

        if (!jsonObject.isNull("id"))
            jsonObject.getInt("id");
        if (!jsonObject.isNull("titulo"))
            title = jsonObject.getString("titulo");
        else
            title = "";
        if (!jsonObject.isNull("mensagem"))
            message = jsonObject.getString("mensagem");
        else
            message = "";
        if (!jsonObject.isNull("key"))
            jsonObject.getString("key");
    }
}
