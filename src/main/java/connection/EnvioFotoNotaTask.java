/*
 * Compresses the bitmap to JPEG each time corpo runs and sends it as Base64 with tipo "foto". The
 * path is the same one the QR code request uses, and the result is left to the base class's
 * processar.
 */
package connection;

import android.graphics.Bitmap;
import android.util.Base64;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the photo of a purchase receipt to the loyalty programme: POST "/api/v1/fidelidade/notas"
 * with the JPEG in Base64.
 */
public final class EnvioFotoNotaTask extends ConexaoRequestBase {

    public final Bitmap foto;

    public EnvioFotoNotaTask(ConnectionListener listener, Bitmap foto, String sessao) {
        super(listener, sessao);
        this.foto = foto;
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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // 85 on JPEG's 0 to 100 quality scale. The JPEG bytes and then the Base64 text are both
        // held in memory, and the text is about four thirds the size of the bytes.
        foto.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
        json.put("tipo", "foto");
        // NO_WRAP keeps the Base64 on one line, without the line breaks that the DEFAULT flag
        // inserts every 76 characters.
        json.put("imagem", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        return json;
    }
}
