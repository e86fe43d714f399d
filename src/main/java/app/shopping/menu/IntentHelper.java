/*
 * Turns app actions into Android intents launched from one Activity: dialing, SMS, e-mail,
 * sharing, maps, calendar inserts, social profiles and web links. Most web links pass through
 * openCustomTab. It adds a missing http scheme and wraps PDF links in a Google Docs viewer URL.
 * When no app handles the Custom Tabs intent, it falls back to openSite's in-app screen. The
 * social-app methods check whether the app's package is installed and otherwise open the web
 * address in a custom tab. A missing handler usually ends in an error dialog rather than an
 * exception, and static helpers cover the keyboard, logout, login analytics, returning home and
 * version comparison.
 */
package app.shopping.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Evento;

import app.ui.DialogErro;

import androidx.core.content.ContextCompat;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import session.SessionManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class IntentHelper {
    /**
     * Every launch, resource lookup and error dialog below goes through this Activity.
     */
    public final Activity activity;

    /**
     * The Context passed in must be an Activity, or the cast throws ClassCastException.
     */
    public IntentHelper(Context activity2) {
        this.activity = (Activity) activity2;
    }

    /**
     * Inserts the event into the device calendar provider and returns the new event id. It returns
     * 0 when a date fails to parse or the insert fails. Dates are read as yyyy-MM-dd, so times
     * fall at midnight in the default time zone.
     */
    public final long addCalendarEvent(Evento evento) {
        Context context = this.activity;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both calendars start at the current time, and an empty date string leaves its calendar
        // there.
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            if (!evento.startDate.isEmpty()) {
                calendar.setTime(simpleDateFormat.parse(evento.startDate));
            }
            if (!evento.endDate.isEmpty()) {
                calendar2.setTime(simpleDateFormat.parse(evento.endDate));
            }
        } catch (ParseException unused) {
            // One malformed date aborts the whole insert with 0.
            Log.w("EventoActivity", context.getResources().getString(R.string.erro_parsear_data_evento));
            return 0L;
        }
        ContentValues contentValues = new ContentValues();
        // The event is always written to the calendar whose id is 1.
        contentValues.put("calendar_id", (Integer) 1);
        contentValues.put("title", evento.title);
        contentValues.put("description", evento.description);
        // With an empty start date, dtstart reuses the end calendar, giving a zero-length event at
        // the end date.
        contentValues.put("dtstart", Long.valueOf(!evento.startDate.isEmpty() ? calendar.getTimeInMillis() : calendar2.getTimeInMillis()));
        contentValues.put("dtend", Long.valueOf(calendar2.getTimeInMillis()));
        // The time zone id comes from the default Calendar, the same zone SimpleDateFormat parsed
        // the dates in.
        contentValues.put("eventTimezone", calendar.getTimeZone().getID());
        contentValues.put("eventStatus", (Integer) 1);
        try {
            // A null Uri, a non-numeric last segment or an unavailable provider raises an
            // exception that is caught below, returning 0.
            Uri insert = context.getApplicationContext().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), contentValues);
            return Long.parseLong(insert.getLastPathSegment());
        } catch (Exception unused) {
            Log.w("EventoActivity", context.getResources().getString(R.string.calendario_nao_encontrado));
            return 0L;
        }
    }

    /**
     * Opens the dialer with the number prefilled; no call is placed. Dashes are removed, then
     * everything up to and including the first ")" is cut and the rest trimmed: "(19) 3333-4444"
     * becomes "(19) 33334444", then "33334444".
     */
    public final void dialPhone(String str) {
        Activity activity2 = this.activity;
        try {
            String replace = str.replace("-", "");
            if (replace.contains(")")) {
                replace = replace.substring(replace.indexOf(")") + 1, replace.length()).trim();
            }
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + replace));
            activity2.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // With no dialer app, an error dialog is shown instead of crashing.
            DialogErro.criarErroOk(activity2, R.string.erro_ao_realizar_ligacao);
        }
    }

    /**
     * Opens a link in a Custom Tab after adjusting it; "tel:" links skip the adjustment.
     */
    public final void openCustomTab(String str) {
        Context context = this.activity;
        if (!str.startsWith("tel:")) {
            if (!(str.contains("http://") || (str.contains("https://") | str.contains("HTTP://")) || str.contains("HTTPS://"))) {
                str = "http://" + str;
            } else if (!str.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=")) {
                String lowerCase = str.toLowerCase();
                int lastIndexOf = lowerCase.lastIndexOf(46);
                if ((lastIndexOf > 0 ? lowerCase.substring(lastIndexOf + 1) : "").equals("pdf")) {
                    str = "http://docs.google.com/gview?embedded=true&url=" + str;
                }
            }
        }
        // normalizeScheme lowercases the scheme for the Custom Tab, while str keeps its text for
        // the fallback.
        Uri normalizeScheme = Uri.parse(str).normalizeScheme();
        try {
            // ORing with -16777216 (0xFF000000) forces a fully opaque alpha onto the resource
            // colors.
            Integer toolbarColor = context.getColor(R.color.preto_custom_tabs) | -16777216;
            Integer secondaryColor = context.getColor(R.color.branco_custom_tabs) | -16777216;
            // Custom Tabs intent (what CustomTabsIntent.Builder builds): a VIEW intent with a
            // null session binder, the default color scheme and the secondary toolbar color.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(session);
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 2);
            intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", false);
            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
            intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
            intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryColor);
            intent.setData(normalizeScheme);
            ContextCompat.startActivity(context, intent, null);
        } catch (ActivityNotFoundException unused) {
            // When no app can handle the Custom Tabs intent, the link opens in the in-app site
            // screen through openSite.
            openSite(str);
        }
    }

    /**
     * Opens a chooser for sharing plain text with the given subject and body.
     */
    public final void shareText(String str, String str2) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", str);
        intent.putExtra("android.intent.extra.TEXT", str2);
        intent.addFlags(524288);
        Activity activity2 = this.activity;
        activity2.startActivity(Intent.createChooser(intent, activity2.getResources().getString(R.string.escolha_onde_compartilhar)));
    }

    /**
     * Same chooser as shareText, but for images: the content Uri is attached as the stream extra
     * next to subject and text.
     */
    public final void shareImage(String str, String str2, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.SUBJECT", str);
        intent.putExtra("android.intent.extra.TEXT", str2);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(524288);
        Activity activity2 = this.activity;
        activity2.startActivity(Intent.createChooser(intent, activity2.getResources().getString(R.string.escolha_onde_compartilhar)));
    }

    public final void shareToFacebook(Bitmap bitmap) {
        boolean z;
        // When the photo content cannot be shown, only an error dialog is shown.
        z = ShareDialog.canShow(SharePhotoContent.class);
        Activity activity2 = this.activity;
        if (z) {
            // Wraps the bitmap as a single-photo share and shows the Facebook share dialog over
            // the Activity.
            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
            ShareDialog.show(activity2, new SharePhotoContent.Builder().addPhoto(sharePhoto).build());
            return;
        }
        DialogErro.criarErroOk(activity2, R.string.erro_ao_dar_share_facebook);
    }

    /**
     * Opens a wa.me chat link, adding country code 55 to a number that lacks it.
     */
    public final void openWhatsApp(String str) {
        StringBuilder sb = new StringBuilder("https://wa.me/");
        // Keeps only digits, then drops leading zeros while keeping one digit when every digit is
        // a zero.
        String replaceAll = str.replaceAll("[^0-9]", "").replaceFirst("^0+(?!$)", "");
        String number = "";
        // A number of 12 to 14 digits starting with 55 is used as is, and 10 or 11 digits get 55
        // prepended. Any other length leaves number empty, so the bare wa.me link opens. For
        // example, "(019) 99999-8888" becomes "019999998888", then "19999998888" (11 digits), then
        // "5519999998888".
        if ((replaceAll.length() == 12 || replaceAll.length() == 13 || replaceAll.length() == 14) && replaceAll.substring(0, 2).equals("55")) {
            number = replaceAll;
        } else if (replaceAll.length() == 10 || replaceAll.length() == 11) {
            number = "55" + replaceAll;
        }
        openCustomTab(Uri.parse(sb.append(number).toString()).toString());
    }

    /**
     * Opens a messaging app with the body prefilled and no recipient; an error dialog is shown
     * when none is installed.
     */
    public final void sendSms(String str) {
        Activity activity2 = this.activity;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", str);
        try {
            activity2.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            DialogErro.criarErroOk(activity2, R.string.erro_sms);
        }
    }

    /**
     * Offers a chooser of e-mail apps with one recipient, a subject and a body; an
     * ActivityNotFoundException ends in an error dialog.
     */
    public final void sendEmail(String str, String str2, String str3) {
        Activity activity2 = this.activity;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{str});
        intent.putExtra("android.intent.extra.SUBJECT", str2);
        intent.putExtra("android.intent.extra.TEXT", str3);
        try {
            activity2.startActivity(Intent.createChooser(intent, activity2.getResources().getString(R.string.enviar_email_por)));
        } catch (ActivityNotFoundException unused) {
            DialogErro.criarErroOk(activity2, R.string.erro_email);
        }
    }

    public final void openSite(String str) {
        if (str.contains("http://") || (str.contains("https://") | str.contains("HTTP://")) || str.contains("HTTPS://")) {
            str = Uri.parse(str).normalizeScheme().toString();
        } else {
            str = Uri.parse("http://" + str).normalizeScheme().toString();
        }
        Activity activity2 = this.activity;
        // The target is the class the application resolves for ExibirSiteActivity, and the link
        // travels in the "url" extra.
        Intent intent = new Intent(activity2.getApplicationContext(), RalratroPlazaApplication.instance.resolveActivity(ExibirSiteActivity.class).getClass());
        intent.putExtra("url", str);
        activity2.startActivity(intent);
    }

    /**
     * Same as openSite, but also passes a screen title in the "titulo" extra.
     */
    public final void openSiteWithTitle(String str, String str2) {
        if (str.contains("http://") || (str.contains("https://") | str.contains("HTTP://")) || str.contains("HTTPS://")) {
            str = Uri.parse(str).normalizeScheme().toString();
        } else {
            str = Uri.parse("http://" + str).normalizeScheme().toString();
        }
        Activity activity2 = this.activity;
        Intent intent = new Intent(activity2.getApplicationContext(), RalratroPlazaApplication.instance.resolveActivity(ExibirSiteActivity.class).getClass());
        intent.putExtra("url", str);
        intent.putExtra("titulo", str2);
        activity2.startActivity(intent);
    }

    /**
     * Tries url with any app that handles VIEW; if that throws anything, fallbackUrl is launched,
     * and a failure there reaches the caller.
     */
    public final void openUriWithFallback(String url, String fallbackUrl) {
        Activity activity2 = this.activity;
        try {
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception unused) {
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl)));
        }
    }

    /**
     * Opens a map app searching for the given coordinates with a label: (-22.9, -47.06, "Loja")
     * gives "geo:0,0?q=-22.9, -47.06(Loja)".
     */
    public final void openMap(Double d, Double d2, String str) {
        Activity activity2 = this.activity;
        try {
            // The Doubles are formatted through toString, so the decimal separator is '.' whatever
            // the locale.
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format("geo:0,0?q=%s, %s(%s)", new Object[]{d, d2, str}))));
        } catch (ActivityNotFoundException unused) {
            DialogErro.criarErroOk(activity2, R.string.erro_mapa);
        }
    }

    /**
     * Opens str in the Facebook app when its package is installed; otherwise, or if the launch
     * fails, the web link str2 opens in a custom tab.
     */
    public final void openFacebookApp(String str, String str2) {
        Activity activity2 = this.activity;
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, and the catch
            // turns that into the web fallback.
            activity2.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } catch (Exception unused) {
            openCustomTab(str2);
        }
    }

    /**
     * Always opens the TikTok web address in a custom tab, with no app check.
     */
    public final void openTikTok() {
        Activity activity2 = this.activity;
        openCustomTab(activity2.getResources().getString(R.string.tiktok_url));
    }

    /**
     * Hides the soft keyboard for the focused view's window and does nothing when no view has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Ends the stored session (the server answered that it expired) and goes back to the home
     * screen.
     */
    public static void clearSavedData(Context context) {
        SessionManager.logout(context);
        openDestaques(context);
    }

    /**
     * Reports the login of the account just stored in the session to Firebase Analytics.
     */
    public static void notificarLogin(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, null);
    }

    /**
     * Uses the Context passed in, not the held Activity, to return to the home screen.
     */
    public final void returnToHome(Context context) {
        openDestaques(context);
    }

    /**
     * Opens a link from the app's content in a custom tab (which falls back to the in-app site
     * screen).
     */
    public final void openUrl(String url) {
        openCustomTab(url);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing home screen in the task and finishes
     * the activities above it, instead of stacking a new one.
     */
    public static void openDestaques(Context context) {
        Intent intent = new Intent(context, RalratroPlazaApplication.instance.resolveActivity(DestaquesActivity.class).getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns true only when newVersion is a dotted number greater than the installed versionName;
     * a null, empty, malformed or equal version gives false.
     */
    public static boolean isNewerVersion(String newVersion) {
        if (newVersion != null && !newVersion.isEmpty() && newVersion.matches("^\\d+(\\.\\d+)*$")) {
            String[] split = newVersion.split("\\.");
            try {
                PackageInfo packageInfo = RalratroPlazaApplication.appContext.getPackageManager().getPackageInfo(RalratroPlazaApplication.appContext.getPackageName(), 0);
                if (packageInfo.versionName.equals(newVersion)) {
                    return false;
                }
                String[] split2 = packageInfo.versionName.split("\\.");
                int compare = Integer.compare(split.length, split2.length);
                // The loop runs over the longer of the two lengths and treats missing parts as 0.
                // Installed "2.3" against new "2.10" compares 2=2, then 3<10, so the result is
                // true. "2.3" against "2.3.0" differ as strings, but no part differs, so the loop
                // ends and false is returned.
                int length = compare < 0 ? split2.length : split.length;
                for (int i2 = 0; i2 < length; i2++) {
                    int parseInt = i2 >= split2.length ? 0 : Integer.parseInt(split2[i2]);
                    int parseInt2 = i2 >= split.length ? 0 : Integer.parseInt(split[i2]);
                    if (parseInt > parseInt2) {
                        return false;
                    }
                    if (parseInt < parseInt2) {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
                // If the app's own package cannot be found, no update is reported.
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the password hint stored in "configuracao_app": the Portuguese key when the default
     * locale's language is pt, and the _en key otherwise. A missing key or any read error yields
     * "".
     */
    public static String getPasswordHint(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("configuracao_app", 0);
        try {
            if (Locale.getDefault().getLanguage().equals("pt")) {
                return sharedPreferences.getString("config_app_hint_senha", "");
            }
            return sharedPreferences.getString("config_app_hint_senha_en", "");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Tries the R.string.facebook link with any app, without a package check; any failure opens
     * facebook_url in a custom tab.
     */
    public final void openFacebook() {
        Activity activity2 = this.activity;
        try {
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity2.getResources().getString(R.string.facebook))));
        } catch (Exception unused) {
            openCustomTab(activity2.getResources().getString(R.string.facebook_url));
        }
    }

    /**
     * LinkedIn and Pinterest open their web addresses directly in a custom tab.
     */
    public final void openLinkedIn() {
        openCustomTab(this.activity.getResources().getString(R.string.linkedin_url));
    }

    /**
     * When the Instagram package is installed, opens R.string.instagram with any matching app;
     * otherwise, or if the launch fails, opens instagram_url in a custom tab.
     */
    public final void openInstagram() {
        Activity activity2 = this.activity;
        try {
            activity2.getPackageManager().getPackageInfo("com.instagram.android", 0);
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity2.getResources().getString(R.string.instagram))));
        } catch (Exception unused) {
            openCustomTab(activity2.getResources().getString(R.string.instagram_url));
        }
    }

    public final void openPinterest() {
        openCustomTab(this.activity.getResources().getString(R.string.pinterest_url));
    }

    /**
     * Same pattern as openInstagram, using the Twitter package and links.
     */
    public final void openTwitter() {
        Activity activity2 = this.activity;
        try {
            activity2.getPackageManager().getPackageInfo("com.twitter.android", 0);
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity2.getResources().getString(R.string.twitter))));
        } catch (Exception unused) {
            openCustomTab(activity2.getResources().getString(R.string.twitter_url));
        }
    }

    /**
     * Checks for the YouTube package; if it is absent or the launch fails, the same
     * R.string.youtube link opens in a custom tab.
     */
    public final void openYouTube() {
        Activity activity2 = this.activity;
        try {
            activity2.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity2.getResources().getString(R.string.youtube))));
        } catch (Exception unused) {
            openCustomTab(activity2.getResources().getString(R.string.youtube));
        }
    }
}
