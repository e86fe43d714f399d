/*
 * Base for the parking fragments. It keeps the scanned ticket barcode in codBarraString and hands
 * payment to the subclass's pagarTicketLeitor. escanearCodigoBarras logs an "escanear_item" event
 * and starts BarcodeActivity from the host activity with request 1001, so the result arrives at
 * the activity, which forwards it to this fragment's onActivityResult.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import scanner.AnalyticsLogger;

public abstract class EstacionamentoFragment extends RalratroPlazaFragment {
    protected String codBarraString;

    public EstacionamentoFragment() {
    }

    public abstract void pagarTicketLeitor();

    public void limparCampos() {
        // Cleared to an empty string, not null, so later string use needs no null check.
        this.codBarraString = "";
    }

    public void escanearCodigoBarras(int tipoCodigo) {
        Bundle bundleLog = new Bundle();
        bundleLog.putString("categoria", truncarFirebase(getString(R.string.ga_estacionamento)));
        bundleLog.putString("item_tipo", truncarFirebase(getString(R.string.ga_ticket)));
        getmFirebaseAnalytics().logEvent("escanear_item", bundleLog);
        Intent intent = new Intent(getActivity(), BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", tipoCodigo);
        intent.putExtra("BarcodeMessage", getString(R.string.ep_aponte_camera_barcode));
        // Starting from the activity rather than the fragment sends the result to the activity's
        // onActivityResult, which relies on that activity forwarding it here.
        requireActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch(requestCode) {
            case 1001:
                // Only result code 0 with a returned intent is handled. The "Barcode" extra's
                // valor becomes the ticket code, and payment starts at once, with no other user
                // step.
                if(resultCode == 0) {
                    if (intent != null) {
                        AnalyticsLogger barcode = intent.getParcelableExtra("Barcode");
                        this.codBarraString = barcode.valor;
                        this.pagarTicketLeitor();
                    }
                }
        }

    }
}
