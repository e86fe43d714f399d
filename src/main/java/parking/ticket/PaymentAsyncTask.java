package parking.ticket;

import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;

import java.util.ArrayList;

/**
 * One task class does three jobs chosen by type: 0 checks a Nepos ticket, 1 loads WPS coupons, and
 * any other value sends an invoice for a promo fragment. The target must match the type, or the
 * casts fail.
 */
public final class PaymentAsyncTask extends AsyncTask {
    public int type;
    public final Object target;

    public PaymentAsyncTask(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    public PaymentAsyncTask(PagarTicketNeposActivity activity) {
        this(0, activity);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // This runs off the main thread. When no listener is registered, a callback is posted to
        // the UI thread and null is returned, so onPostExecute receives null.
        int i = type;
        Object target = this.target;
        switch (i) {
            case 0:
                // Only the first parameter is read, so params must be a String array with at least
                // one element.
                String str = ((String[]) params)[0];
                PagarTicketNeposActivity activity = (PagarTicketNeposActivity) target;

                if (MBFrameworkEstacionamento.getInstance(activity).getNeposListener() != null) {
                    return MBFrameworkEstacionamento.getInstance(activity).getNeposListener().podePagarTicketNepos(activity, str);
                }

                int defaultCode = PagarTicketNeposActivity.CODIGO_PADRAO;
                activity.runOnUiThread(new androidx.activity.i_2(23, activity));

                return null;

            case 1:
                PagarTicketWPSActivity ptw = (PagarTicketWPSActivity) target;

                if (MBFrameworkEstacionamento.getInstance(ptw).getWPSListener() != null) {
                    return MBFrameworkEstacionamento.getInstance(ptw).getWPSListener().cuponsDisponiveis(ptw);
                }

                int zeroCode = PagarTicketWPSActivity.CODIGO_ZERO;
                ptw.runOnUiThread(new androidx.activity.i_2(24, ptw));
                return null;

            default:
                ParkingPromoFragment fragment = (ParkingPromoFragment) target;

                // The fragment's context and ticket are read from the background thread.
                // requireContext throws if the fragment is no longer attached.
                return MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getWPSListener() != null ?
                        MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getWPSListener().envioNotaFiscal(
                                fragment.requireContext(),
                                fragment.ticket.ticketNumber,
                                MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getMBGaragemWPS().getGaragemId(),
                                fragment.ticket.promotion.systemId,
                                MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getPlaca()
                        ) : null;
        }
    }

    /**
     * This runs on the main thread. The result is cast by type (String, ArrayList, String) and can
     * be null.
     */
    @Override
    public final void onPostExecute(Object result) {

        switch (type) {
            case 0:
                String str = (String) result;

                PagarTicketNeposActivity activity = (PagarTicketNeposActivity) target;

                activity.runOnUiThread(new androidx.appcompat.widget.j_2(this, 19, str));

                break;
            case 1:
                ArrayList coupons = (ArrayList) result;

                PagarTicketWPSActivity wpsActivity = (PagarTicketWPSActivity) target;

                wpsActivity.runOnUiThread(new androidx.appcompat.widget.j_2(this, 16, coupons));

                break;

            default:
                String message = (String) result;

                ParkingPromoFragment fragment = (ParkingPromoFragment) target;

                fragment.requireActivity().runOnUiThread(new androidx.appcompat.widget.j_2(this, 18, message));

                break;
        }
    }
}
