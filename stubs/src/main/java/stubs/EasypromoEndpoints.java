// Stand-in pages of the promotions server (/bepromos) that the promotions module opens in a
// WebView: a promotion's rules and its questionnaire.
package stubs;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** The rules page and the questionnaire (its answers are kept in bp_questionarios). */
final class EasypromoEndpoints {

    private EasypromoEndpoints() {
    }

    static void register(final MallServer mall) {
        mall.rota("GET", "/docs/bepromos/regulamento/{id}", p -> {
            JSONObject promocao = mall.porIdOuErro("bp_promocoes", p.parte(0));
            pagina(p, promocao, "<p>" + MallEndpoints.html(promocao.optString("regulamento")) + "</p>");
        });
        // the app opens it with ?cpf=...&callback_url=...; sending the form goes to callback_url
        mall.rota("GET", "/docs/bepromos/questionario/{id}", p -> {
            JSONObject promocao = mall.porIdOuErro("bp_promocoes", p.parte(0));
            pagina(p, promocao, "<form method=\"post\"><p>" + MallEndpoints.html(promocao.optString("questionario")) + "</p>"
                    + "<input type=\"hidden\" name=\"cpf\" value=\"" + MallEndpoints.html(p.param("cpf", "")) + "\">"
                    + "<input type=\"hidden\" name=\"callback_url\" value=\"" + MallEndpoints.html(p.param("callback_url", "")) + "\">"
                    + "<input name=\"resposta\"><button>Enviar</button></form>");
        });
        mall.rota("POST", "/docs/bepromos/questionario/{id}", p -> {
            JSONObject corpo = p.corpo();
            mall.lista("bp_questionarios").put(MallServer.objeto("promocao_id", p.parte(0))
                    .put("cpf", corpo.optString("cpf")).put("resposta", corpo.optString("resposta")));
            p.troca.getResponseHeaders().set("Location", corpo.optString("callback_url"));
            p.responderBytes(303, "text/html; charset=utf-8", new byte[0]);
        });
    }

    private static void pagina(MallServer.Pedido p, JSONObject promocao, String corpo) throws java.io.IOException {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h1>" + MallEndpoints.html(promocao.optString("titulo"))
                + "</h1>" + corpo + "</body></html>";
        p.responderBytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
