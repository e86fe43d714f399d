package model;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlMeta {

	public String url;

	public UrlMeta(JSONObject json) throws JSONException {

		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
	}
}
