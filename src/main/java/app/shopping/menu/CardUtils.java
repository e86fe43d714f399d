/*
 * Card helpers: a table of uppercase hex digits, and clearCardPrefs, which empties the
 * SharedPreferences file named "CARTAONEPOS" plus the given suffix and commits it synchronously.
 */
package app.shopping.menu;

import android.content.SharedPreferences;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;

import java.util.regex.Pattern;

public abstract class CardUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    static {
        Pattern.compile("^\\d{13,19}$");
    }

    public static void clearCardPrefs(NavigationBaseActivity activity, String str) {
        // A null suffix becomes the text "null" through String.valueOf.
        SharedPreferences.Editor edit = activity.getSharedPreferences("CARTAONEPOS".concat(String.valueOf(str)), 0).edit();
        edit.clear();
        edit.commit();
    }
}
