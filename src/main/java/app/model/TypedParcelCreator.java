/*
 * Maps a numeric type code to one Parcelable class so that many models can share a single
 * Parcelable.Creator implementation. A model's static CREATOR constructs it with that model's
 * code, and Android then calls createFromParcel to rebuild one object or newArray to allocate an
 * array of that class. Code 0 gives Establishment, 1 ContactAction and 2 ShopDetail, matching
 * those models' CREATOR fields, and Establishment's typed contact list is rebuilt through
 * ContactAction.CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import app.shopping.menu.StoreSection;
import app.shopping.menu.VoucherSection;
import app.util.SelectionOptions;

// Shared creator; the type chosen at construction selects which parcelable is built.
public final class TypedParcelCreator implements Parcelable.Creator {

    /**
     * Fixed at construction; codes 0 to 28 each pick a class and any other value, negative
     * included, falls to the default branch.
     */
    public final int type;

    public TypedParcelCreator(int type) {

        this.type = type;
    }

    /**
     * Each branch hands the Parcel to the chosen class, which reads its fields from the Parcel's
     * current position.
     */
    @Override
    public final Object createFromParcel(Parcel source) {

        // Codes 6 to 28 and the default check the Parcel for null first; codes 0 to 5 pass it
        // straight through.
        switch (this.type) {

            case 0:
                return new Establishment(source);

            case 1:
                return new ContactAction(source);

            case 2:
                return new ShopDetail(source);

            case 3:
                return new TicketData(source);

            case 4:
                // StoreSection is filled here rather than by a Parcel constructor: its title
                // first, then its item list, and that order must match how it was written.
                StoreSection storeSection = new StoreSection();
                storeSection.title = source.readString();
                // readList needs a class loader to rebuild parcelable list elements; the one that
                // loaded ClickListenerPromocao is used.
                ClassLoader classLoader = ClickListenerPromocao.class.getClassLoader();
                source.readList(storeSection.items, classLoader);
                return storeSection;

            case 5:
                return new VoucherSection(source);

            case 6:
                // checkNotNullParameter throws at once on a null source, naming the parameter in
                // its message, instead of failing inside the constructor.
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.data.Entry(source);

            case 7:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.data.Record(source);

            case 8:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.data.Element(source);

            case 9:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.data.Summary(source);

            case 10:
                // Row takes its first seven arguments from the Parcel, three ints then four
                // strings, evaluated left to right, so that order must match how a Row is written;
                // the last three arguments are fixed as null, null and false, not read.
                Intrinsics.checkNotNullParameter(source, "parcel");
                return new app.data.Row(source.readInt(), source.readInt(), source.readInt(), source.readString(), source.readString(), source.readString(), source.readString(), null, null, false);

            case 11:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.data.Snapshot(source);

            case 12:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.data.Payload(source);

            case 13:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Option(source);

            case 14:
                Intrinsics.checkNotNullParameter(source, "parcel");
                return new app.util.Choice(source);

            case 15:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Filter(source);

            case 16:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Setting(source);

            case 17:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Preference(source);

            case 18:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Range(source);

            case 19:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Mode(source);

            case 20:
                Intrinsics.checkNotNullParameter(source, "source");
                return new SelectionOptions(source);

            case 21:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Flag(source);

            case 22:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.util.Criteria(source);

            case 23:
                Intrinsics.checkNotNullParameter(source, "parcel");
                return new app.forms.FormState(source);

            case 24:
                Intrinsics.checkNotNullParameter(source, "parcel");
                return new app.content.Block(source);

            case 25:
                Intrinsics.checkNotNullParameter(source, "parcel");
                return new app.content.Card(source);

            case 26:
                Intrinsics.checkNotNullParameter(source, "parcel");
                return new app.content.Banner(source);

            case 27:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.content.Tile(source);

            case 28:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.content.Panel(source);

            // Any unlisted code, such as 29 or -1, builds a Slot rather than throwing.
            default:
                Intrinsics.checkNotNullParameter(source, "source");
                return new app.content.Slot(source);
        }
    }

    /**
     * Must mirror createFromParcel case for case, so that, for example, type 1 yields a
     * ContactAction[size] for the ContactAction objects it builds.
     */
    @Override
    public final Object[] newArray(int size) {

        switch (this.type) {

            // size comes from the caller, and every element of the new array starts as null.
            case 0:
                return new Establishment[size];

            case 1:
                return new ContactAction[size];

            case 2:
                return new ShopDetail[size];

            case 3:
                return new TicketData[size];

            case 4:
                return new StoreSection[size];

            case 5:
                return new VoucherSection[size];

            case 6:
                return new app.data.Entry[size];

            case 7:
                return new app.data.Record[size];

            case 8:
                return new app.data.Element[size];

            case 9:
                return new app.data.Summary[size];

            case 10:
                return new app.data.Row[size];

            case 11:
                return new app.data.Snapshot[size];

            case 12:
                return new app.data.Payload[size];

            case 13:
                return new app.util.Option[size];

            case 14:
                return new app.util.Choice[size];

            case 15:
                return new app.util.Filter[size];

            case 16:
                return new app.util.Setting[size];

            case 17:
                return new app.util.Preference[size];

            case 18:
                return new app.util.Range[size];

            case 19:
                return new app.util.Mode[size];

            case 20:
                return new SelectionOptions[size];

            case 21:
                return new app.util.Flag[size];

            case 22:
                return new app.util.Criteria[size];

            case 23:
                return new app.forms.FormState[size];

            case 24:
                return new app.content.Block[size];

            case 25:
                return new app.content.Card[size];

            case 26:
                return new app.content.Banner[size];

            case 27:
                return new app.content.Tile[size];

            case 28:
                return new app.content.Panel[size];

            // Unlisted codes allocate Slot arrays, matching the default in createFromParcel.
            default:
                return new app.content.Slot[size];
        }
    }
}
