// Stand-in for the Facebook SDK internal Utility helpers as the app's R8 copy of LoginMethodHandler calls them.
package app.support;

import android.os.Bundle;

import com.facebook.internal.Utility;

import java.util.Date;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** The bundle's seconds value (long or numeric string) added to dateBase; 0 means never expires; null if absent. */
    public static Date getDateFromBundle(Bundle bundle, String key, Date dateBase) {
        return Utility.getBundleLongAsDate(bundle, key, dateBase);
    }

    public static boolean isNullOrEmpty(String s) {
        return Utility.isNullOrEmpty(s);
    }
}
