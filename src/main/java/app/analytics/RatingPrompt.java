/*
 * Decides whether to ask the user to rate the app, and records errors that hold the prompt back
 * for the day. showRatingIfNeeded reads two values from private SharedPreferences: the last error
 * time written by recordErrorTime and the last requested version. It then compares that version's
 * major.minor with the installed one.
 */
package app.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import app.camera.DialogDismissTask;
import app.dialogs.DialogClickDispatcher;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.Date;

public abstract class RatingPrompt {
    public static final int DEFAULT_FLAGS = 0;

    public static String getCurrentVersion(Context context) {
        String str;
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("v9", "getVersaoAtual: " + context.getPackageName() + " não é um pacote válido", e);
            str = "0.0";
        }
        // Only strings that start with digits, a dot and digits pass, such as 2.5 or 2.5.1-beta;
        // anything else, such as 2 or v2.5, becomes 0.0.
        if (str.matches("[0-9]+\\.[0-9]+.*")) {
            return str;
        }
        Log.w("v9", "getVersaoAtual: versão atual não possui formatação correta");
        return "0.0";
    }

    public static void showRatingIfNeeded(final Activity activity) {
        int i;
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.shared_pref_prefix), 0);
        // An error recorded today stops the prompt for the rest of that calendar day; the default
        // of 0 falls in 1970 and never matches today.
        if (DateUtils.isToday(sharedPreferences.getLong("dataUltimoErro", 0))) {
            return;
        }
        String string = sharedPreferences.getString("ultimaVersaoRequisitada", "0.0");
        // This is the fallback for a null or malformed saved value: both parts equal
        // Integer.MAX_VALUE, which no installed version can exceed, so no prompt follows.
        String str = "2147483647.2147483647";
        if (string == null) {
            Log.wtf("v9", "getUltimaVersao: ultimaVersao é null");
            string = "2147483647.2147483647";
        }
        if (string.matches("[0-9]+\\.[0-9]+.*")) {
            str = string;
        } else {
            Log.w("v9", "getUltimaVersao: última versão salva não possui formatação correta");
        }
        String[] split = getCurrentVersion(activity).split("\\.");
        String[] split2 = str.split("\\.");
        // Only the first two parts count. Installed 3.2.1 against stored 3.1 has equal majors and
        // 2 > 1, so i is 1. Installed 3.2.5 against stored 3.2 compares 2 with 2, so i is 0.
        if (Integer.parseInt(split[0]) > Integer.parseInt(split2[0]) || (Integer.parseInt(split[0]) == Integer.parseInt(split2[0]) && Integer.parseInt(split[1]) > Integer.parseInt(split2[1]))) {
            i = 1;
        } else {
            i = 0;
        }
        // Only prompt when the installed version is newer than the last one prompted for
        if (i == 0) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.avaliacao_titulo, activity.getString(R.string.nome_extenso_shopping)));
        alertDialogBuilder.setMessage(R.string.avaliacao_mensagem);
        alertDialogBuilder.setPositiveButton(R.string.avaliacao_aceitar, new DialogClickDispatcher(27, activity));
        alertDialogBuilder.setNegativeButton(R.string.avaliacao_recusar, null);
        final Dialog create = alertDialogBuilder.create();
        create.setCanceledOnTouchOutside(false);
        // This method never calls show; the dialog is handed, along with the activity and
        // preferences, to a task posted to the main thread 2000 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissTask(activity, sharedPreferences, create, 13), 2000L);
    }

    public static void recordErrorTime(Context context) {
        // apply saves in the background; showRatingIfNeeded later checks this millisecond
        // timestamp with DateUtils.isToday.
        context.getSharedPreferences(context.getString(R.string.shared_pref_prefix), 0).edit().putLong("dataUltimoErro", new Date().getTime()).apply();
    }
}
