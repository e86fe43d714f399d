/*
 * Posts to the same path as the photo request. The body's "tipo", here "qrcode", is what differs,
 * and the scanned text goes under "qrcode" unchanged.
 */
package connection;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the QR code of an electronic receipt to the loyalty programme: POST
 * "/api/v1/fidelidade/notas".
 */
public final class EnvioQrCodeNotaTask extends ConexaoRequestBase {

    public final String qrCode;

    public EnvioQrCodeNotaTask(ConnectionListener listener, String qrCode, String sessao) {
        super(listener, sessao);
        this.qrCode = qrCode;
    }

    @Override
    protected String metodo() {
        return "POST";
    }

    @Override
    protected String caminho() {
        return "/api/v1/fidelidade/notas";
    }

    @Override
    protected JSONObject corpo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tipo", "qrcode");
        // A null qrCode removes the key, leaving only "tipo" in the body.
        json.put("qrcode", qrCode);
        return json;
    }
}
