/*
 * Fetches the news and turns each "noticias" element into a Noticia, in the order the server sends
 * them; a missing array gives an empty list.
 */
package conexao;

import app.model.Noticia;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** The mall's news, newest first. */
public class NoticiasTask extends ConexaoRequestBase {

    public NoticiasTask(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        return "/api/v1/noticias";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return lista(json.optJSONArray("noticias"), Noticia::new);
    }
}
