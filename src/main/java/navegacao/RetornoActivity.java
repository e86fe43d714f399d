/*
 * Binds a kind and a scanner activity to ResultadoActivityCallback; all result handling is in that
 * base class, and this class only fixes the activity type to MBLBarcodeActivity.
 */
package navegacao;

import backnav.ResultadoActivityCallback;

import br.com.ralratro.mbleitornf.MBLBarcodeActivity;

/**
 * Result of the receipt page screen opened by the scanner (kind 17, the only one built): a
 * confirmed receipt (RESULT_OK) closes the scanner as well; otherwise the scanner stays open.
 */
public final class RetornoActivity extends ResultadoActivityCallback {

    public RetornoActivity(int tipo, MBLBarcodeActivity activity) {
        super(tipo, activity);
    }
}
