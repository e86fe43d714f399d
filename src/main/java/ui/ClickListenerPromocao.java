/*
 * One listener per button of PromocaoActivity, chosen by tipo; each click opens a screen with
 * activity.promocao.
 */
package ui;

import android.content.Intent;
import android.view.View;

import br.com.ralratro.easypromo.InstrucaoImpressaoActivity;
import br.com.ralratro.easypromo.PalpiteActivity;
import br.com.ralratro.easypromo.PromocaoActivity;
import br.com.ralratro.easypromo.QrcodeActivity;

/**
 * Buttons under a promotion's participation data: 0 the guess ("palpite", request 8: the
 * participation is read again when it is sent), 1 print a coupon at a mall printer, 2 show the
 * promotion QR code. Each screen gets the promotion in extra "promocao".
 */
public final class ClickListenerPromocao implements View.OnClickListener {

    public final PromocaoActivity activity;
    public final int tipo;

    public ClickListenerPromocao(PromocaoActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public final void onClick(View view) {
        switch (tipo) {
            case 0: {
                Intent intent = new Intent(activity, PalpiteActivity.class);
                // The promotion is read at click time, so the screen gets the activity's current
                // value.
                intent.putExtra("promocao", activity.promocao);
                // Only the guess screen is started for a result; code 8 identifies its return to
                // the activity.
                activity.startActivityForResult(intent, 8);
                break;
            }
            case 1: {
                Intent intent = new Intent(activity, InstrucaoImpressaoActivity.class);
                intent.putExtra("promocao", activity.promocao);
                activity.startActivity(intent);
                break;
            }
            // Any tipo other than 0 or 1 opens the QR code, without a result.
            default: {
                Intent intent = new Intent(activity, QrcodeActivity.class);
                intent.putExtra("promocao", activity.promocao);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
