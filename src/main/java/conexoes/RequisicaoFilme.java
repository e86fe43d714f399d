package conexoes;

import app.model.Filme;

import org.json.JSONObject;

/**
 * Fetches a film with its sessions: GET "/api/v1/filmes/{id}".
 */
public final class RequisicaoFilme extends ConexaoRequestBase {

    public final int id;

    public RequisicaoFilme(ConnectionListener listener, String sessao, int id) {
        super(listener, sessao);
        this.id = id;
    }

    @Override
    protected String caminho() {
        return "/api/v1/filmes/" + id;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new Filme(json.getJSONObject("filme"));
    }
}
