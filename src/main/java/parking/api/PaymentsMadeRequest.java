/*
 * Lists payments made from this device with a GET, turning each element of the returned array into
 * a ParkingReceipt. Which receipts are kept depends on the constructor that built the request. The
 * plain constructor keeps only receipts whose status is PAID_AND_SYNC. The transaction constructor
 * adds the transaction id to the query and keeps all of them, and the pending Pix constructor
 * keeps all of them without a transaction filter.
 */
package parking.api;

import android.content.Context;

import parking.ticket.PagamentoPixPendenteListener;

import java.util.ArrayList;

import parking.ticket.PagarTicketPixFragment;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingReceipt;
import storage.CartaoStorage;
import text.TextBuilder;

public final class PaymentsMadeRequest extends HttpGetRequest {
    public final String udid;
    /**
     * Set only by the constructor that takes one. When non-null it is sent as idTransacao and
     * turns off status filtering.
     */
    public String transactionId;
    // when set, every receipt is returned, not only the synchronized ones
    public final boolean includeAll;

    public PaymentsMadeRequest(Context context, RequestListener listener, String udid) {
        super(context, listener);
        this.udid = udid;
        this.includeAll = false;
    }

    public PaymentsMadeRequest(Context context, PagarTicketPixFragment listener, String udid, String transactionId) {
        super(context, listener);
        this.udid = udid;
        this.transactionId = transactionId;
        this.includeAll = false;
    }

    public PaymentsMadeRequest(Context context, PagamentoPixPendenteListener syncOnlyListener, String udid) {
        super(context, syncOnlyListener);
        this.udid = udid;
        this.transactionId = null;
        this.includeAll = true;
    }

    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONArray resp = new JSONArray(data);
        ArrayList<ParkingReceipt> receipts = new ArrayList<>();

        for (int i = 0; i < resp.length(); i++) {
            JSONObject jReceipt = resp.getJSONObject(i);
            ParkingReceipt pr = new ParkingReceipt(jReceipt);

            // E.g. with neither a transaction id nor includeAll, a receipt with any status other
            // than PAID_AND_SYNC is dropped; the array order is preserved for the receipts kept.
            if (this.transactionId != null || includeAll)
                receipts.add(pr);
            else if (pr.status.equals("PAID_AND_SYNC"))
                receipts.add(pr);
        }
        return receipts;
    }

    @Override
    public final String getKey() {
        return buildTicketKey();
    }

    @Override
    public final String getMethod() {
        return "GET";
    }

    @Override
    public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final String getPath() {
        StringBuilder sb = TextBuilder.start("/2/pagamentosEfetuados?udid=")
                .append(udid)
                .append("&apiKey=")
                .append(CartaoStorage.getApiKey(this.context, this.udid));
        // E.g. udid 'U', key 'K' and transaction 'T' give
        // '/2/pagamentosEfetuados?udid=U&apiKey=K&idTransacao=T'.
        if (this.transactionId != null)
            sb.append("&idTransacao=").append(this.transactionId);
        return sb.toString();
    }
}
