/*
 * Puts the int id straight into the path and builds one Noticia from the reply's "noticia".
 * Example: id 7 gives "/api/v1/noticias/7".
 */
package connection;

import app.model.Noticia;
import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/**
 * Fetches a news item: GET "/api/v1/noticias/{id}".
 */
public final class NoticiaConnectionTask extends ConexaoRequestBase {

    public final int id;

    public NoticiaConnectionTask(ConnectionListener listener, String sessao, int id) {
        super(listener, sessao);
        this.id = id;
    }

    @Override
    protected String caminho() {
        return "/api/v1/noticias/" + id;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Noticia(json.getJSONObject("noticia"));
    }
}
