/*
 * Reads a promotion from JSON; "titulo" is required and throws JSONException if absent, while text
 * and image stay null and points stays 0.0 when missing.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Promotion {

    public final String title;
    public String text;
    public double points;
    public String image;

    public Promotion(JSONObject jsonObject) throws JSONException {

        this.title = jsonObject.getString("titulo");

        if (!jsonObject.isNull("texto"))
            this.text = jsonObject.getString("texto");
        if (!jsonObject.isNull("pontos"))
            this.points = jsonObject.getDouble("pontos");
        if (!jsonObject.isNull("imagem"))
            this.image = jsonObject.getString("imagem");
    }
}
