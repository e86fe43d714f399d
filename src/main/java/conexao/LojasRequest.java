/*
 * Lists stores, turning each "lojas" element into a Loja; a missing array gives an empty list.
 */
package conexao;

import app.model.Loja;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/** The stores of an area, either the food places or the others. */
public class LojasRequest extends ConexaoRequestBase {

    public final boolean alimentacao;
    public final String area;

    public LojasRequest(ConnectionListener listener, boolean alimentacao, String area, String sessao) {
        super(listener, sessao);
        this.alimentacao = alimentacao;
        this.area = area;
    }

    @Override
    protected String caminho() {
        // The boolean is written as "true" or "false". With false and area "Piso 1" the path is
        // "/api/v1/lojas?alimentacao=false&area=Piso+1"; a null or empty area adds nothing.
        String caminho = "/api/v1/lojas?alimentacao=" + alimentacao;
        if (area != null && !area.isEmpty()) {
            caminho += "&area=" + codificar(area);
        }
        return caminho;
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return lista(json.optJSONArray("lojas"), Loja::new);
    }
}
