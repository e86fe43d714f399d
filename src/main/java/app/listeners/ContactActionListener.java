/*
 * Click handler for the contact buttons of QRCodeActivity, chosen by actionType. Value 0 dials
 * activity.telNumber, and any other value calls sendEmail with activity.emailAddress. Before
 * acting, both log an "abrir_aplicativo" event through activity.analytics. The category is the
 * ga_qr_code label and the app name is the telephone or email label, each passed through
 * truncateText. The number and address are read from the activity at click time, so values set
 * after this listener is built are the ones used.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ContactActionListener implements View.OnClickListener {
    public final int actionType;
    public final QRCodeActivity activity;

    public ContactActionListener(QRCodeActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        String text;
        // Only 0 selects dialing. Any other value, such as 1 or -5, falls to the email branch.
        switch (actionType) {
            case 0:
                bundle = new Bundle();
                text = activity.getString(R.string.ga_qr_code);
                // The same category label goes into both branches, so the two events differ only
                // in the "aplicativo" value.
                bundle.putString("categoria", activity.truncateText(text));
                text = activity.getString(R.string.ga_telefone);
                bundle.putString("aplicativo", activity.truncateText(text));
                activity.analytics.logEvent("abrir_aplicativo", bundle);
                String phone = activity.telNumber;
                // Dialing is left to the activity's navigation helper, and no error handling is
                // done here.
                activity.navigationHelper.dialPhone(phone);
                break;
            default:
                bundle = new Bundle();
                text = activity.getString(R.string.ga_qr_code);
                bundle.putString("categoria", activity.truncateText(text));
                text = activity.getString(R.string.ga_email);
                bundle.putString("aplicativo", activity.truncateText(text));
                activity.analytics.logEvent("abrir_aplicativo", bundle);
                activity.sendEmail(activity.emailAddress);
                break;
        }
    }
}
