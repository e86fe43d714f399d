/*
 * Maps the integer tipo to an HTTP method, a path and a parser. metodo picks DELETE only for 4,
 * caminho picks the path, and processar turns the reply into a model list, a single customer or
 * the raw JSON. The two-argument constructor leaves tipo at 0, which caminho rejects, so that
 * constructor suits only subclasses that override caminho.
 */
package conexoes;

import app.model.ClienteFidelidade;
import app.model.Espetaculo;
import app.model.Establishment;
import app.model.Evento;
import app.model.Filme;
import app.model.Piso;
import app.model.Promocao;
import app.model.ShopDetail;

import org.json.JSONObject;

/**
 * A request chosen by a type code: 1 promotions, 2 shows, 3 events, 4 delete the account, 5 movies,
 * 6 the loyalty customer, 7 the floors of the map, 8 the mall's services, 9 the mall itself.
 * Requests with their own path override caminho() and processar().
 */
public class ConnectionTask extends Resultado {

    /**
     * Fixed at construction. The same value drives metodo, caminho and processar, so all three
     * switches must stay in step whenever a code is added.
     */
    public final int tipo;

    public ConnectionTask(ConnectionListener listener, String sessao, int tipo) {
        super(listener, sessao);
        this.tipo = tipo;
    }

    public ConnectionTask(ConnectionListener listener, String sessao) {
        // 0 matches no case in caminho, which throws for it unless a subclass overrides caminho.
        this(listener, sessao, 0);
    }

    @Override
    protected String metodo() {
        // Example: tipo 4 gives DELETE, while 1 to 3 and 5 to 9 give GET.
        return tipo == 4 ? "DELETE" : "GET";
    }

    @Override
    protected String caminho() {
        switch (tipo) {
            case 1:
                return "/api/v1/promocoes";
            case 2:
                return "/api/v1/espetaculos";
            case 3:
                return "/api/v1/eventos";
            case 4:
                return "/api/v1/clientes/conta";
            case 5:
                return "/api/v1/filmes";
            case 6:
                return "/api/v1/fidelidade/cliente";
            case 7:
                return "/api/v1/pisos";
            case 8:
                return "/api/v1/servicos";
            case 9:
                return "/api/v1/shopping";
            default:
                // Any code outside 1 to 9 throws here, including the 0 that the two-argument
                // constructor sets.
                throw new IllegalStateException("tipo " + tipo);
        }
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        switch (tipo) {
            case 1:
                // optJSONArray yields null when the key is absent, so lista can receive null
                // together with the model's constructor reference.
                return lista(json.optJSONArray("promocoes"), Promocao::new);
            case 2:
                return lista(json.optJSONArray("espetaculos"), Espetaculo::new);
            case 3:
                return lista(json.optJSONArray("eventos"), Evento::new);
            case 5:
                return lista(json.optJSONArray("filmes"), Filme::new);
            case 6:
                // Unlike the list cases, getJSONObject throws JSONException when "cliente" is
                // absent.
                return new ClienteFidelidade(json.getJSONObject("cliente"));
            case 7:
                return lista(json.optJSONArray("pisos"), Piso::new);
            case 8:
                return lista(json.optJSONArray("servicos"), Establishment::new);
            case 9:
                return lista(json.optJSONArray("shoppings"), ShopDetail::new);
            default:
                // Code 4 lands here and returns the reply as the raw JSONObject, as does any other
                // code that has no parser.
                return json;
        }
    }
}
