/*
 * Carries a scanned code's text and its format code across an Intent as a Parcelable.
 */
package scanner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code read by the scanner screen, returned to the caller in the "Barcode" extra.
 */
public final class BarcodeResult implements Parcelable {

    public static final Creator<BarcodeResult> CREATOR = new Creator<BarcodeResult>() {
        @Override
        public BarcodeResult createFromParcel(Parcel source) {
            // Reads the string and then the int, matching writeToParcel; the two must change
            // together or the fields are scrambled.
            return new BarcodeResult(source.readString(), source.readInt());
        }

        @Override
        public BarcodeResult[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new BarcodeResult[size];
        }
    };

    public final String conteudo;
    // barcode format code of the scanner library (for example 512 for a 12-digit UPC-A)
    public final int formato;

    public BarcodeResult(String conteudo, int formato) {
        this.conteudo = conteudo;
        this.formato = formato;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conteudo);
        dest.writeInt(formato);
    }
}
