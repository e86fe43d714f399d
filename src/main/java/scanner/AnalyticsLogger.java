/*
 * Parcels only the value and its type; the four value fields and the two type fields are aliases
 * filled from them.
 */
package scanner;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

/**
 * A code read by the QR code scanner, returned in the "Barcode" extra: the raw value (valor, also
 * read as value, text and data) and its value type (tipo, also read as type; the scanner
 * library's codes, e.g. 2 e-mail, 4 phone, 6 SMS, 7 text, 8 URL).
 */
public final class AnalyticsLogger implements Parcelable {
    public static final Creator<AnalyticsLogger> CREATOR = new ParcelableCreatorFactory(11);

    public final String valor;
    public final String value;
    public final String text;
    public final String data;
    public final int tipo;
    public final int type;

    public AnalyticsLogger(String valor, int tipo) {
        this.valor = valor;
        // The alias fields always hold the same reference as valor.
        this.value = valor;
        this.text = valor;
        this.data = valor;
        this.tipo = tipo;
        this.type = tipo;
    }

    public AnalyticsLogger(Parcel source) {
        // Reads the string and then the int, the same order writeToParcel writes them; changing
        // one without the other scrambles the fields.
        this(source.readString(), source.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(valor);
        dest.writeInt(tipo);
    }
}
