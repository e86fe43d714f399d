/*
 * Puts codigo into the path and turns the reply's "filme" object into one Filme.
 */
package conexoes;

import app.model.Filme;

import org.json.JSONObject;

/**
 * Fetches a film with its sessions: GET "/api/v1/filmes/{codigo}", by the code a deep link gives.
 */
public final class RequisicaoFilme extends ConexaoRequestBase {

    public final String codigo;

    public RequisicaoFilme(ConnectionListener listener, String sessao, String codigo) {
        super(listener, sessao);
        this.codigo = codigo;
    }

    @Override
    protected String caminho() {
        // codigo passes through codificar before it is joined to the path, so it is never inserted
        // raw.
        return "/api/v1/filmes/" + codificar(codigo);
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        // getJSONObject throws JSONException when "filme" is absent, so the result is never a null
        // film.
        return new Filme(json.getJSONObject("filme"));
    }
}
