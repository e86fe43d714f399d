// Part of the stand-in for the mall's servers: one movie, show, event or news item by its id
// (the detail screens and the deep links).
package stubs;

import org.json.JSONObject;

/** The detail routes of the mall's programme: movies, shows, events and news. */
final class ProgramacaoEndpoints {

    private ProgramacaoEndpoints() {
    }

    static void register(final MallServer mall) {
        mall.rota("GET", "/api/v1/filmes/{id}", p -> p.responder(MallServer.objeto("filme", item(mall, "filmes", p.partes.get(0)))));
        mall.rota("GET", "/api/v1/espetaculos/{id}", p -> p.responder(MallServer.objeto("espetaculo", item(mall, "espetaculos", p.partes.get(0)))));
        mall.rota("GET", "/api/v1/eventos/{id}", p -> p.responder(MallServer.objeto("evento", item(mall, "eventos", p.partes.get(0)))));
        mall.rota("GET", "/api/v1/eventos/deeplink/{codigo}", p -> p.responder(MallServer.objeto("evento", item(mall, "eventos", p.partes.get(0)))));
        mall.rota("GET", "/api/v1/noticias/{id}", p -> {
            p.enderecosCompletos = true;
            p.responder(MallServer.objeto("noticia", item(mall, "noticias", p.partes.get(0))));
        });
    }

    /** The item whose id, or whose code (as deep links give it), is the value; else 404. */
    private static JSONObject item(MallServer mall, String lista, String valor) throws Exception {
        JSONObject item = mall.porCampo(lista, "id", valor);
        if (item == null) {
            item = mall.porCampo(lista, "codigo", valor);
        }
        if (item == null) {
            throw new MallServer.RespostaErro(404, "Não encontrado.");
        }
        return mall.expandir(item);
    }
}
