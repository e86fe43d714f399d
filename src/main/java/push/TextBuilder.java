/*
 * Sends one POST per call, registering the push token with the store ids of the given favourites.
 * All three public entry points pass straight to registrarToken, which builds a new
 * RegistroDispositivo and executes it. Nothing is shared between calls, and the session string is
 * handed to the request base unchanged.
 */
package push;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import dados.Favorito;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device's push token with the mall server, tagged with the ids of the customer's
 * favourite stores, so pushes can target them. Fire and forget: the reply is not read.
 */
public final class TextBuilder {

    /**
     * Private, because the class only offers static methods.
     */
    private TextBuilder() {
    }

    /** Registers the token with the favourite stores; entidades may be null (favourites off). */
    public static void registrarToken(String token, List entidades, String sessao) {
        new RegistroDispositivo(token, entidades, sessao).executar();
    }

    /** Same registration, sent again when the push token changes. */
    public static void salvarTags(String token, List entidades, String sessao) {
        registrarToken(token, entidades, sessao);
    }

    /** Same registration, sent again after the favourites changed. */
    public static void sincronizarFavoritos(String token, List favoritos, String sessao) {
        registrarToken(token, favoritos, sessao);
    }

    /** POST /api/v1/dispositivos {"gcm_token", "plataforma", "favoritos": [store ids]}. */
    static final class RegistroDispositivo extends ConexaoRequestBase {
        private final String token;
        private final List entidades;

        RegistroDispositivo(String token, List entidades, String sessao) {
            super(new ConnectionListener() {
            }, sessao);
            this.token = token;
            this.entidades = entidades;
        }

        @Override
        protected String metodo() {
            return "POST";
        }

        @Override
        protected String caminho() {
            return "/api/v1/dispositivos";
        }

        @Override
        protected JSONObject corpo() throws JSONException {
            // A null list gives an empty favoritos array, so the body always carries the key;
            // every element must be a Favorito or the cast throws ClassCastException.
            JSONArray favoritos = new JSONArray();
            if (entidades != null) {
                for (Object entidade : entidades) {
                    favoritos.put(((Favorito) entidade).idLoja);
                }
            }
            // JSONObject.put with a null token removes that key instead of storing a null.
            return new JSONObject()
                    .put("gcm_token", token)
                    .put("plataforma", "android")
                    .put("favoritos", favoritos);
        }
    }
}
