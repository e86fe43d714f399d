/*
 * Runs a host-app callback for a parking payment step off the main thread and acts on its answer
 * on the main thread, with type choosing both the step and the class of target. Type 0 asks the
 * Nepos listener whether a ticket may be paid and continues the card payment on a non-null answer.
 * Type 1 fetches WPS parking coupons and opens their list. Any other type sends invoice data for a
 * promo fragment's ticket, then either shows the reply or opens a QR scanner. doInBackground and
 * onPostExecute branch on the same type, so each result must have the class its branch casts to.
 */
package parking.ticket;

import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;

import java.util.ArrayList;

public final class PaymentAsyncTask extends AsyncTask {
    public int type;
    public final Object target;

    /**
     * target must match type: a PagarTicketNeposActivity for 0, a PagarTicketWPSActivity for 1 and
     * a ParkingPromoFragment otherwise, or the background cast throws ClassCastException.
     */
    public PaymentAsyncTask(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    /**
     * Shortcut for the Nepos check, type 0.
     */
    public PaymentAsyncTask(PagarTicketNeposActivity activity) {
        this(0, activity);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        int i = type;
        Object target = this.target;
        switch (i) {
            case 0:
                // The ticket string is the first argument given to execute.
                String str = (String) params[0];
                PagarTicketNeposActivity activity = (PagarTicketNeposActivity) target;

                if (MBFrameworkEstacionamento.getInstance(activity).getNeposListener() != null) {
                    return MBFrameworkEstacionamento.getInstance(activity).getNeposListener().podePagarTicketNepos(activity, str);
                }

                int defaultCode = PagarTicketNeposActivity.CODIGO_PADRAO;
                // Dialogs must be built on the main thread, so the alert is posted there while
                // this method returns null; onPostExecute then sees null and only dismisses the
                // progress dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener to ask, the screen explains and closes with result 1.
                        new androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setTitle(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_titulo_atencao)
                                .setMessage(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_inesperado)
                                .setCancelable(false)
                                .setPositiveButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ok, (dialog, which) -> {
                                    activity.setResult(1);
                                    activity.finish();
                                })
                                .show();
                    }
                });

                return null;

            case 1:
                PagarTicketWPSActivity ptw = (PagarTicketWPSActivity) target;

                if (MBFrameworkEstacionamento.getInstance(ptw).getWPSListener() != null) {
                    // The listener's list becomes the result, which onPostExecute casts to
                    // ArrayList.
                    return MBFrameworkEstacionamento.getInstance(ptw).getWPSListener().cuponsDisponiveis(ptw);
                }

                int zeroCode = PagarTicketWPSActivity.CODIGO_ZERO;
                ptw.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener to ask, the screen explains and closes with result 1.
                        new androidx.appcompat.app.AlertDialog.Builder(ptw)
                                .setTitle(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_titulo_atencao)
                                .setMessage(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_inesperado)
                                .setCancelable(false)
                                .setPositiveButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ok, (dialog, which) -> {
                                    ptw.setResult(1);
                                    ptw.finish();
                                })
                                .show();
                    }
                });
                return null;

            default:
                ParkingPromoFragment fragment = (ParkingPromoFragment) target;

                // The fragment's context and ticket are read from the background thread.
                // Nothing is sent if the fragment is no longer attached.
                android.content.Context context = fragment.getContext();
                if (context == null) {
                    return null;
                }
                // The invoice call gets the ticket number, the WPS garage id, the promotion's
                // systemId and the plate, so the ticket and its promocao must be non-null; with no
                // WPS listener the result is null, which makes onPostExecute open the scanner.
                return MBFrameworkEstacionamento.getInstance(context).getWPSListener() != null ?
                        MBFrameworkEstacionamento.getInstance(context).getWPSListener().envioNotaFiscal(
                                context,
                                fragment.ticket.numeroTicket,
                                MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getGaragemId(),
                                fragment.ticket.promocao.systemId,
                                MBFrameworkEstacionamento.getInstance(context).getPlaca()
                        ) : null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {

        switch (type) {
            case 0:
                String str = (String) result;

                PagarTicketNeposActivity activity = (PagarTicketNeposActivity) target;

                // onPostExecute already runs on the main thread, so runOnUiThread runs the block
                // at once rather than queuing it.
                activity.runOnUiThread(() -> {
                    // A non-null answer lets the card payment go on; null stops it.
                    if (str != null) {
                        activity.processarPagamentoCartao();
                    } else if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                });

                break;
            case 1:
                ArrayList coupons = (ArrayList) result;

                PagarTicketWPSActivity wpsActivity = (PagarTicketWPSActivity) target;

                wpsActivity.runOnUiThread(() -> {
                    // The progress dialog is dismissed whatever the answer, so a null coupon list
                    // simply returns the user to the screen.
                    if (wpsActivity.progressDialog != null && wpsActivity.progressDialog.isShowing()) {
                        wpsActivity.progressDialog.dismiss();
                    }
                    // The host's coupons are listed for the user to pick one (request 109).
                    if (coupons != null) {
                        android.content.Intent intent = new android.content.Intent(wpsActivity, br.com.ralratro.mbframeworkestacionamento.ListarCuponsEstacionamentoWPSActivity.class);
                        // The elements of the list must be Parcelable for this extra.
                        intent.putParcelableArrayListExtra("cuponsEstacionamento", coupons);
                        wpsActivity.startActivityForResult(intent, 109);
                    }
                });

                break;

            default:
                String message = (String) result;

                ParkingPromoFragment fragment = (ParkingPromoFragment) target;

                // A detached fragment has no activity to run on, so the result is dropped.
                if (fragment.getActivity() == null) {
                    break;
                }
                fragment.requireActivity().runOnUiThread(() -> {
                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }
                    // The host's answer to the invoice sending, if any, is shown as given; without
                    // one the user scans the receipt's QR code (request 1).
                    if (message != null) {
                        new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                                .setMessage(message)
                                .setPositiveButton(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ok, null)
                                .show();
                    } else {
                        android.content.Intent leitor = new android.content.Intent(fragment.requireContext(), br.com.ralratro.mbframeworkestacionamento.BarcodeActivity.class);
                        // The scanner is restricted to QR codes, and its on-screen prompt comes
                        // from a string resource.
                        leitor.putExtra("BarcodeFormat", com.google.mlkit.vision.barcode.common.Barcode.FORMAT_QR_CODE);
                        leitor.putExtra("BarcodeMessage", fragment.getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.wps_aponte_camera_nota));
                        fragment.startActivityForResult(leitor, 1);
                    }
                });

                break;
        }
    }
}
