/*
 * Turns a store's JSON into display fields plus one ordered list of contact actions, and can write
 * them to a Parcel. The JSON constructor reads name, description, location, phones, WhatsApp,
 * links, emails and icon, then walks those lists to build contacts in a fixed order: phones,
 * WhatsApp, emails, links. The Parcel constructor reads the strings and lists back and takes
 * contacts from the parcelled typed list through ContactAction.CREATOR instead of rebuilding them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.work.model.ActivityRouter;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class Establishment implements Parcelable {

	public static final Creator<Establishment> CREATOR;

	public String name;

	public String location;

	public String description;

	/**
	 * Raw List types; each of the three lists holds only Strings, as writeStringList and
	 * readStringList require.
	 */
	public List phones;

	public List links;

	public List emails;

	public String icon;

	/**
	 * Holds ContactAction objects with kind 1 for phones, 2 for WhatsApp, 3 for emails and 4 for
	 * links.
	 */
	public ArrayList contacts;

	public String whatsapp;

	@Override
	public final int describeContents() {

		return 0;
	}

	/**
	 * No keys are written, so this order must match the Parcel constructor exactly.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.name);
		dest.writeString(this.location);
		dest.writeString(this.description);
		dest.writeStringList(this.phones);
		dest.writeStringList(this.links);
		dest.writeStringList(this.emails);
		dest.writeString(this.icon);
		dest.writeTypedList(this.contacts);
	}

	public Establishment(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.isNull("nome"))
			this.name = jsonObject.getString("nome");
		else
			this.name = "";

		// Carriage returns are removed, so "a\r\nb" becomes "a\nb".
		if (!jsonObject.isNull("descricao"))
			this.description = jsonObject.getString("descricao").replace("\r", "");
		else
			this.description = "";

		if (!jsonObject.isNull("localizacao"))
			this.location = jsonObject.getString("localizacao");
		else
			this.location = "";

		// Phones default to an empty list when "telefones" is absent, so the contact loops below
		// never meet null.
		List list = new ArrayList();
		if (!jsonObject.isNull("telefones")) {

			JSONArray jSONArray = jsonObject.getJSONArray("telefones");
			for (int i = 0; i < jSONArray.length(); i++)
				list.add(jSONArray.getString(i));
		}
		this.phones = list;

		// The number is kept only when ActivityRouter.isValidPhoneNumber accepts it; otherwise it
		// is "", which the check before adding contacts treats as none.
		if (!jsonObject.isNull("whatsapp") && ActivityRouter.isValidPhoneNumber(jsonObject.getString("whatsapp"))) {
			this.whatsapp = jsonObject.getString("whatsapp");
		} else
			this.whatsapp = "";

		// Each link is stored as "text#url".
		list = new ArrayList();
		// Parallel lists: the i-th text and url come from the same link object, so the two
		// iterators below stay in step.
		List linkTexts = new ArrayList();
		List linkUrls = new ArrayList();
		if (!jsonObject.isNull("links")) {

			JSONArray jSONArray = jsonObject.getJSONArray("links");
			for (int i = 0; i < jSONArray.length(); i++) {
				// getString throws JSONException if a link lacks "texto" or "url", aborting the
				// whole constructor.
				String texto = jSONArray.getJSONObject(i).getString("texto");
				String url = jSONArray.getJSONObject(i).getString("url");
				linkTexts.add(texto);
				linkUrls.add(url);
				list.add(texto + "#" + url);
			}
		}
		this.links = list;

		list = new ArrayList();
		if (!jsonObject.isNull("emails")) {

			JSONArray jSONArray = jsonObject.getJSONArray("emails");
			for (int i = 0; i < jSONArray.length(); i++)
				list.add(jSONArray.getString(i));
		}
		this.emails = list;

		if (!jsonObject.isNull("icone"))
			this.icon = jsonObject.getString("icone");
		else
			this.icon = "";

		// Example: two phones, an accepted WhatsApp, no emails and one link give four contacts in
		// that order.
		this.contacts = new ArrayList();
		Iterator iterator = this.phones.iterator();
		while (iterator.hasNext()) {

			String str = (String) iterator.next();
			ContactAction contactAction = new ContactAction(1, R.drawable.bt_st_phone, str);
			this.contacts.add(contactAction);
		}

		if (this.whatsapp != null && !this.whatsapp.isEmpty()) {

			ContactAction contactAction = new ContactAction(2, R.drawable.bt_st_whatsapp, this.whatsapp);
			this.contacts.add(contactAction);
		}

		iterator = this.emails.iterator();
		while (iterator.hasNext()) {

			String str = (String) iterator.next();
			ContactAction contactAction = new ContactAction(3, R.drawable.bt_st_email, str);
			this.contacts.add(contactAction);
		}

		// urlIterator advances once per text and both lists have the same length, so it never runs
		// out.
		Iterator urlIterator = linkUrls.iterator();
		iterator = linkTexts.iterator();
		while (iterator.hasNext()) {

			// The text and url are taken as read from the JSON, so "Menu" and "path" give
			// the label "Menu" and the url "path".
			ContactAction contactAction = new ContactAction(4, R.drawable.bt_st_link, (String) iterator.next());
			contactAction.url = (String) urlIterator.next();
			this.contacts.add(contactAction);
		}
	}

	public Establishment(Parcel source) {

		this.name = source.readString();
		this.location = source.readString();
		this.description = source.readString();
		this.phones = new ArrayList();
		source.readStringList(this.phones);
		this.links = new ArrayList();
		source.readStringList(this.links);
		this.emails = new ArrayList();
		source.readStringList(this.emails);
		this.icon = source.readString();
		this.contacts = new ArrayList();
		source.readTypedList(this.contacts, ContactAction.CREATOR);
	}

	static {

		CREATOR = new TypedParcelCreator(0);
	}
}
