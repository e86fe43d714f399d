/*
 * GETs the version path with the platform fixed as android and hands the whole reply, not only its
 * "versao" object, to ParkingConfigCache.
 */
package connection;

import app.model.ParkingConfigCache;

import conexoes.ConexaoRequestBase;
import conexoes.ConnectionListener;

import org.json.JSONObject;

/**
 * Asks the server which app versions are mandatory and recommended. The reply's "versao" object
 * carries obrigatoria, recomendada, mensagem_obrigatoria and mensagem_recomendada.
 */
public class VersaoRequest extends ConexaoRequestBase {

    public VersaoRequest(ConnectionListener listener, String sessao) {
        super(listener, sessao);
    }

    @Override
    protected String caminho() {
        // The platform sits in the query string, so this request never asks about any other
        // platform.
        return "/api/v1/versao?plataforma=android";
    }

    @Override
    protected Object processar(JSONObject json) throws Exception {
        return new ParkingConfigCache(json);
    }
}
