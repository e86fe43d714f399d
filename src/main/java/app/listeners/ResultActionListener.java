/*
 * Handles taps on actions for a scanned QR code result held in result.data, with the action chosen
 * by actionType. 0 sends an SMS to the part after the first colon, and 2 sends an SMS to the whole
 * data. 1 opens the data unchanged, and any other value turns the data into a web URL and opens
 * it. Each branch first logs an analytics event with ga_qr_code as category and truncated labels.
 * The SMS branches check the SIM state first. They show a Snackbar on qrcode_layout when sending
 * can't start or no app takes the sms: URI.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.snackbar.Snackbar;
import scanner.AnalyticsLogger;

public final class ResultActionListener implements View.OnClickListener {
    public final QRCodeActivity activity;
    public final AnalyticsLogger result;
    public final int actionType;

    public ResultActionListener(QRCodeActivity activity, AnalyticsLogger result, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        String text;
        switch (actionType) {
            case 0:
                bundle = new Bundle();
                text = activity.getString(R.string.ga_qr_code);
                bundle.putString("categoria", activity.truncateText(text));
                text = activity.getString(R.string.ga_sms);
                bundle.putString("aplicativo", activity.truncateText(text));
                activity.analytics.logEvent("abrir_aplicativo", bundle);
                try {
                    TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    int status = tManager.getSimState();
                    // UNKNOWN is accepted as well as READY, so sending is tried when the state
                    // can't be read. Other states, such as no SIM, show the cannot-send message.
                    if (status == TelephonyManager.SIM_STATE_READY || status == TelephonyManager.SIM_STATE_UNKNOWN) {
                        // The data must contain a colon. For example, "smsto:5551234:hi" splits
                        // into ["smsto","5551234","hi"], and only "5551234" is used, so any
                        // message part is dropped.
                        String[] onlyPhone = result.data.split(":");
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                        Uri data = Uri.parse("sms:" + onlyPhone[1]);
                        smsIntent.setData(data);
                        activity.startActivity(smsIntent);
                    } else {
                        Snackbar.make(activity.findViewById(R.id.qrcode_layout), R.string.erro_impossivel_enviar_mensagem, Snackbar.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException ex) {
                    // Reached when no installed app handles the sms: URI.
                    Snackbar.make(activity.findViewById(R.id.qrcode_layout), R.string.erro_ao_enviar_mensagem, Snackbar.LENGTH_LONG).show();
                }
                break;
            case 1:
                bundle = new Bundle();
                text = activity.getString(R.string.ga_qr_code);
                bundle.putString("categoria", activity.truncateText(text));
                text = activity.getString(R.string.ga_sucesso_sim);
                // Browser opens log "abrir_navegador" with a "mini_browser" key, while the SMS
                // branches log "abrir_aplicativo" with "aplicativo".
                bundle.putString("mini_browser", activity.truncateText(text));
                activity.analytics.logEvent("abrir_navegador", bundle);
                // The data is parsed as is, so unlike the default branch no scheme or PDF viewer
                // prefix is added.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.data));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // No installed app handles this URI, so the tap does nothing.
                }
                break;
            case 2:
                bundle = new Bundle();
                text = activity.getString(R.string.ga_qr_code);
                bundle.putString("categoria", activity.truncateText(text));
                text = activity.getString(R.string.ga_sms);
                bundle.putString("aplicativo", activity.truncateText(text));
                activity.analytics.logEvent("abrir_aplicativo", bundle);
                try {
                    TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    int status = tManager.getSimState();
                    if (status == TelephonyManager.SIM_STATE_READY || status == TelephonyManager.SIM_STATE_UNKNOWN) {
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                        // The whole data becomes the recipient. For example, "5551234" gives
                        // "sms:5551234".
                        Uri data = Uri.parse("sms:" + result.data);
                        smsIntent.setData(data);
                        activity.startActivity(smsIntent);
                    } else {
                        Snackbar.make(activity.findViewById(R.id.qrcode_layout), R.string.erro_impossivel_enviar_mensagem, Snackbar.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(activity.findViewById(R.id.qrcode_layout), R.string.erro_ao_enviar_mensagem, Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                bundle = new Bundle();
                text = activity.getString(R.string.ga_qr_code);
                bundle.putString("categoria", activity.truncateText(text));
                text = activity.getString(R.string.ga_sucesso_sim);
                bundle.putString("mini_browser", activity.truncateText(text));
                activity.analytics.logEvent("abrir_navegador", bundle);
                String url = result.data;
                String google_pdf = "http://docs.google.com/gview?embedded=true&url=";
                // PDF links are opened through the Google Docs viewer
                if (!url.toLowerCase().startsWith(google_pdf)) {
                    String lowerUrl = url.toLowerCase();
                    // The extension is whatever follows the last dot, with the query included.
                    // "site.com/a.PDF" gives "pdf" and is wrapped, but "site.com/a.pdf?x=1" gives
                    // "pdf?x=1" and is not. pos > 0 makes a leading dot give "".
                    int pos = lowerUrl.lastIndexOf('.');
                    String ext = pos > 0 ? lowerUrl.substring(pos + 1) : "";
                    if (ext.equals("pdf")) {
                        // The original, not lowercased, URL is appended, so the target keeps its
                        // case.
                        url = google_pdf + url;
                    }
                }
                if (url.toLowerCase().startsWith("www")) {
                    url = "http://" + url;
                }
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                break;
        }
    }
}
