/*
 * One contact entry: a kind code, an icon resource, a label and an optional url, parcelled field
 * by field and rebuilt through TypedParcelCreator type 1.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ContactAction implements Parcelable {

	public static final Creator<ContactAction> CREATOR;

	public int iconRes;

	public String label;

	public String url;

	public int kind;

	@Override
	public final int describeContents() {

		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.iconRes);
		// url stays null unless set after construction, and a null string is written and read back
		// as null; this order must match the Parcel constructor.
		dest.writeString(this.url);
		dest.writeString(this.label);
		dest.writeInt(this.kind);
	}

	public ContactAction(int kind, int iconRes, String label) {

		this.kind = kind;
		this.iconRes = iconRes;
		this.label = label;
	}

	public ContactAction(Parcel source) {

		this.iconRes = source.readInt();
		this.url = source.readString();
		this.label = source.readString();
		this.kind = source.readInt();
	}

	static {

		CREATOR = new TypedParcelCreator(1);
	}
}
