/*
 * Task whose fetch compresses foto to JPEG at quality 85 and Base64-encodes it on a single line
 * with NO_WRAP. It then POSTs the image to the promotion's notas path with type "foto", mensagem
 * as vendedor and the user's token. Set mensagem before the task runs, since fetch reads it; if
 * left alone it sends empty text. fetch returns null, so success carries no data.
 */
package tarefas;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import app.model.Promocao;
import modelo.CadastroResponse;
import tasks.PromocoesListener;
import tasks.TaskResult;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Sends the photo of a receipt to a promotion: POST "/bepromos/promocoes/{id}/notas" with the JPEG
 * in Base64 and the seller's name (mensagem).
 */
public final class AbstractConfig extends TaskResult {

    public final Promocao promocao;
    public final Bitmap foto;
    public String mensagem = "";

    public AbstractConfig(Context context, PromocoesListener listener, Promocao promocao, Bitmap foto) {
        super(context, listener);
        this.promocao = promocao;
        this.foto = foto;
    }

    @Override
    public Object fetch() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG is held whole in memory and then grows by about a third when Base64-encoded, so
        // a large bitmap makes a large request body.
        foto.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
        JSONObject corpo = new JSONObject();
        corpo.put("tipo", "foto");
        corpo.put("imagem", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        corpo.put("vendedor", mensagem);
        requisitar("POST", "promocoes/" + promocao.id + "/notas",
                CadastroResponse.getInstance(context).getToken(), corpo);
        return null;
    }
}
