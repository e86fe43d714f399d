/*
 * Ten final values are set once by the constructor. writeToParcel writes only seven of them, the
 * ints with writeInt and the texts with writeString, and whatever reads them back must take them
 * in exactly that sequence.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

/**
 * A row of three numbers and four texts, plus two references and a flag that only live in memory:
 * the Parcel carries the numbers and texts, in that order, and the shared creator rebuilds the
 * rest as null, null and false.
 */
public final class Row implements Parcelable {

	public static final Creator<Row> CREATOR = new TypedParcelCreator(10);

	public final int n1;
	public final int n2;
	public final int n3;
	public final String s1;
	public final String s2;
	public final String s3;
	public final String s4;
	public final Object o1;
	public final Object o2;
	public final boolean flag;

	public Row(int n1, int n2, int n3, String s1, String s2, String s3, String s4, Object o1, Object o2, boolean flag) {

		this.n1 = n1;
		this.n2 = n2;
		this.n3 = n3;
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
		this.s4 = s4;
		this.o1 = o1;
		this.o2 = o2;
		this.flag = flag;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The write order is the contract with the reader: swapping two writes without changing
		// the reader would put n2's value into n1, or one text into another field.
		dest.writeInt(this.n1);
		dest.writeInt(this.n2);
		dest.writeInt(this.n3);
		// writeString accepts null, so a null text goes into the Parcel as null instead of
		// failing.
		dest.writeString(this.s1);
		dest.writeString(this.s2);
		dest.writeString(this.s3);
		dest.writeString(this.s4);
	}
}
