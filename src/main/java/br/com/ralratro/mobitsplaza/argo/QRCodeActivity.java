/*
 * Shows the outcome of a scanned code: it logs an analytics event for the scan, then picks one
 * result row (site, phone, email or SMS) from the result's type and text, fills it in and attaches
 * a click listener. bindViews must run before the other methods, since it assigns both the
 * inherited result views and this class's rows. Every branch of showBarcodeResult first calls
 * hideResults, so at most one row, or the plain default text, is visible at a time.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.listeners.ContactActionListener;
import app.listeners.ResultActionListener;

import scanner.AnalyticsLogger;

public class QRCodeActivity extends br.com.ralratro.mobitsplaza.QRCodeActivity {
    /**
     * Value views and their enclosing rows; the rows are what get shown, hidden and made
     * clickable.
     */
    public TextView resultSite;
    public TextView resultTel;
    public TextView resultEmail;
    public TextView resultSms;
    public LinearLayout layoutTelefone;
    public LinearLayout layoutSms;
    public LinearLayout layoutSite;
    public LinearLayout layoutEmail;

    @Override
    public final void bindViews() {
        // Assigns the inherited result container, default text and image as well as this class's
        // rows, so every id used here has to exist in this activity's layout.
        resultLayout = findViewById(R.id.qrcode_result);
        defaultResultText = findViewById(R.id.qrcode_default_result);
        resultImage = findViewById(R.id.qrcode_img_qrcode_fixa);
        layoutSite = findViewById(R.id.layout_site_qrcode);
        resultSite = findViewById(R.id.qrcode_result_site);
        layoutTelefone = findViewById(R.id.layout_telefone_qrcode);
        resultTel = findViewById(R.id.qrcode_result_tel);
        layoutEmail = findViewById(R.id.layout_email_qrcode);
        resultEmail = findViewById(R.id.qrcode_result_email);
        layoutSms = findViewById(R.id.layout_sms_qrcode);
        resultSms = findViewById(R.id.qrcode_result_sms);
    }

    @Override
    public final void hideResults() {
        // Also hides the default text and the fixed image, so each caller starts from an empty
        // result area and turns on only what it needs.
        resultLayout.setVisibility(View.GONE);
        layoutSite.setVisibility(View.GONE);
        layoutSms.setVisibility(View.GONE);
        layoutTelefone.setVisibility(View.GONE);
        layoutEmail.setVisibility(View.GONE);
        defaultResultText.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
    }

    @Override
    public final void showBarcodeResult(AnalyticsLogger lastResult) {
        // The event is logged before any branching, so every scan reports success with the
        // truncated raw text, whichever row ends up shown.
        Bundle params = new Bundle();
        params.putString("categoria", truncateText(getString(R.string.ga_qr_code)));
        params.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
        params.putString("url", truncateText(lastResult.text));
        analytics.logEvent("capturar_qrcode_concluido", params);

        String text = lastResult.text;
        // split[0] is everything before the first "://"; for text with no "://" it is the whole
        // text, which then matches only if the text equals the package name.
        String[] split = text.split("://");
        String packageName = getPackageName();

        String tel = null;
        // Takes the part between the first and second colon as the number, e.g. "smsto:123:hi"
        // gives "123"; "sms:" alone splits to one element and leaves tel null.
        if (text.startsWith("sms:") || text.startsWith("smsto:")) {
            String[] smsParts = text.split(":");
            if (smsParts.length > 1) {
                tel = smsParts[1];
            }
        }
        // The SMS check runs before the package check, so type 7 text with an sms prefix and a
        // number always goes to the SMS row; type 7 text matching neither case falls through to
        // the default text.
        if (lastResult.type == 7 && tel != null) {
            hideResults();
            resultLayout.setVisibility(View.VISIBLE);
            layoutSms.setVisibility(View.VISIBLE);
            resultSms.setText(tel);

            layoutSms.setOnClickListener(new ResultActionListener(this, lastResult, 0));
        } else if (lastResult.type == 7 && packageName.equals(split[0])) {
            hideResults();
            resultLayout.setVisibility(View.VISIBLE);
            layoutSite.setVisibility(View.VISIBLE);
            resultSite.setText(text);

            layoutSite.setOnClickListener(new ResultActionListener(this, lastResult, 1));
        } else if (lastResult.type == 4) {
            hideResults();
            resultLayout.setVisibility(View.VISIBLE);
            layoutTelefone.setVisibility(View.VISIBLE);
            // telNumber keeps the whole text unless it has a colon, e.g. "tel:123" becomes "123";
            // it is stored in an inherited field, while the ContactActionListener receives only
            // the activity and the value 0.
            String[] phone = text.split(":");
            telNumber = text;
            if (phone.length > 1) {
                telNumber = phone[1];
            }
            resultTel.setText(telNumber);

            layoutTelefone.setOnClickListener(new ContactActionListener(this, 0));
        } else if (lastResult.type == 2) {
            hideResults();
            resultLayout.setVisibility(View.VISIBLE);
            layoutEmail.setVisibility(View.VISIBLE);
            String[] phone = text.split(":");
            emailAddress = text;
            if (phone.length > 1) {
                emailAddress = phone[1];
            }
            resultEmail.setText(emailAddress);

            layoutEmail.setOnClickListener(new ContactActionListener(this, 1));
        } else if (lastResult.type == 6) {
            hideResults();
            resultLayout.setVisibility(View.VISIBLE);
            layoutSms.setVisibility(View.VISIBLE);
            // Unlike the type 7 SMS case, the whole text is shown here and the listener gets 2
            // instead of 0.
            resultSms.setText(text);

            layoutSms.setOnClickListener(new ResultActionListener(this, lastResult, 2));
        } else if (lastResult.type == 8) {
            hideResults();
            resultLayout.setVisibility(View.VISIBLE);
            layoutSite.setVisibility(View.VISIBLE);
            resultSite.setText(text);

            layoutSite.setOnClickListener(new ResultActionListener(this, lastResult, 3));
        } else {
            // Any other type, including type 7 that matched neither case above, shows only the raw
            // text with no click action.
            hideResults();
            defaultResultText.setVisibility(View.VISIBLE);
            defaultResultText.setText(text);
        }

    }
}
