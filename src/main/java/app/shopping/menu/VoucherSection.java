/*
 * Parcelable group of vouchers with a count. STATUS_LABELS maps voucher status keys such as
 * "emitido" or "expirado" to title string resources.
 */
package app.shopping.menu;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Cupom;
import app.model.TypedParcelCreator;

import java.util.ArrayList;
import java.util.HashMap;

public final class VoucherSection implements Parcelable {
    public static final HashMap STATUS_LABELS;
    public static final Parcelable.Creator<VoucherSection> CREATOR;
    public ArrayList vouchers;
    public int count;

    static {
        HashMap hashMap = new HashMap();
        STATUS_LABELS = hashMap;
        CREATOR = new TypedParcelCreator(5);
        hashMap.put("emitido", R.string.secao_disponiveis);
        hashMap.put("consumido", R.string.secao_consumidos);
        hashMap.put("cancelado", R.string.secao_cancelados);
        hashMap.put("a_expirar", R.string.secao_prestes_a_expirar);
        hashMap.put("expirado", R.string.secao_expirados);
    }

    public VoucherSection() {
        this.vouchers = new ArrayList();
    }

    /**
     * Reads the fields in the order writeToParcel writes them, the count first and then the list;
     * changing one order without the other corrupts the data.
     */
    public VoucherSection(Parcel parcel) {
        this.count = parcel.readInt();
        // Cupom's class loader is passed so the list elements can be rebuilt from the parcel.
        this.vouchers = parcel.readArrayList(Cupom.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i2) {
        parcel.writeInt(this.count);
        parcel.writeList(this.vouchers);
    }
}
