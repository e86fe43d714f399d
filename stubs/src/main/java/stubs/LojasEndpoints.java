// Stand-in routes of the mall API for the stores area (store promotion).
package stubs;

import org.json.JSONObject;

/** The store routes the other endpoint classes leave out. */
final class LojasEndpoints {

    private LojasEndpoints() {
    }

    static void register(final MallServer mall) {
        // ---- the promotion running at a store (BuscarPromocaoLojaConexao): the first one still valid
        mall.rota("GET", "/api/v1/lojas/{id}/promocao", p -> {
            long loja = mall.porIdOuErro("lojas", p.parte(0)).optLong("id");
            for (JSONObject promocao : MallEndpoints.vigentes(mall, "promocoes", "validade", null)) {
                if (promocao.optLong("loja_id") == loja) {
                    p.responder(MallServer.objeto("promocao", mall.expandir(promocao)));
                    return;
                }
            }
            throw new MallServer.RespostaErro(404, "Esta loja não tem promoção no momento.");
        });
    }
}
