/*
 * Saves and restores the parking framework's user id, plate, active parking, the three garage
 * kinds and the payment methods, all in one preferences file. Each garage is written as a JSON
 * object under its own key and read back through ler. ler gives null both when nothing was saved
 * and when the text no longer parses. Every write uses commit, so it is on disk when the call
 * returns; the boolean it returns is ignored. Each save replaces the whole value of its key.
 */
package sessao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.model2.PaymentType;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemLinkc;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBMeioPagamento;

/**
 * What the parking framework keeps between screens, in the preferences file
 * "MBFrameworkEstacionamento" (the same file MBFrameworkEstacionamento reads "id_usuario", "placa"
 * and "estacionamento_ativado" from). Garages are stored as JSON; a garage never saved reads null.
 */
public final class EstacionamentoSessionStore {

    private static final String ARQUIVO = "MBFrameworkEstacionamento";

    private EstacionamentoSessionStore() {
    }

    /**
     * Looked up anew on every call; there is no cached instance to keep in step.
     */
    private static SharedPreferences preferencias(Context context) {
        return context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    public static void salvarCodigoUsuario(Context context, String codigoUsuario) {
        preferencias(context).edit().putString("id_usuario", codigoUsuario).commit();
    }

    public static void salvarPlaca(Context context, String placa) {
        preferencias(context).edit().putString("placa", placa).commit();
    }

    public static void salvarEstacionamentoAtivado(Context context, int estacionamento) {
        // Stored with putInt, so readers of this key must use getInt.
        preferencias(context).edit().putInt("estacionamento_ativado", estacionamento).commit();
    }

    public static void salvarGaragemWPS(Context context, MBGaragemWPS wps) {
        try {
            // JSONObject.put with a null value removes the key, so a null getter result is not
            // stored and reads back as null, or as 0 for the int fields.
            JSONObject json = new JSONObject();
            json.put("garagemId", wps.getGaragemId());
            json.put("urlGateway", wps.getUrlGateway());
            json.put("senhaGateway", wps.getSenhaGateway());
            json.put("idApiKey", wps.getIdApiKey());
            json.put("trackingId", wps.getTrackingId());
            json.put("nomeGaragem", wps.getNomeGaragem());
            preferencias(context).edit().putString("garagem_wps", json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MBGaragemWPS getGaragemWPS(Context context) {
        JSONObject json = ler(context, "garagem_wps");
        if (json == null) {
            return null;
        }
        // optInt gives 0 and optString(name, null) gives null for a missing key, so an incomplete
        // saved object still yields a garage.
        return new MBGaragemWPS(json.optInt("garagemId"), json.optString("urlGateway", null), json.optString("senhaGateway", null),
                json.optInt("idApiKey"), json.optString("trackingId", null), json.optString("nomeGaragem", null));
    }

    public static void salvarGaragemLinkc(Context context, MBGaragemLinkc linkc) {
        try {
            JSONObject json = new JSONObject();
            json.put("urlGateway", linkc.getUrlGateway());
            json.put("usuarioGateway", linkc.getUsuarioGateway());
            json.put("senhaGateway", linkc.getSenhaGateway());
            json.put("trackingId", linkc.getTrackingId());
            json.put("nomeGaragem", linkc.getNomeGaragem());
            preferencias(context).edit().putString("garagem_linkc", json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MBGaragemLinkc getGaragemLinkc(Context context) {
        JSONObject json = ler(context, "garagem_linkc");
        if (json == null) {
            return null;
        }
        return new MBGaragemLinkc(json.optString("urlGateway", null), json.optString("usuarioGateway", null),
                json.optString("senhaGateway", null), json.optString("trackingId", null), json.optString("nomeGaragem", null));
    }

    public static void salvarGaragemNepos(Context context, MBGaragemNepos nepos) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", nepos.getToken());
            json.put("idEstacionamento", nepos.getIdEstacionamento());
            json.put("urlGateway", nepos.getUrlGateway());
            json.put("trackingId", nepos.getTrackingId());
            json.put("agregadorIdEstacionamento", nepos.getAgregadorIdEstacionamento());
            preferencias(context).edit().putString("garagem_nepos", json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static MBGaragemNepos getGaragemNepos(Context context) {
        JSONObject json = ler(context, "garagem_nepos");
        if (json == null) {
            return null;
        }
        // The aggregator id is not a constructor argument and is applied separately below.
        MBGaragemNepos nepos = new MBGaragemNepos(json.optString("token", null), json.optString("idEstacionamento", null),
                json.optString("urlGateway", null), json.optString("trackingId", null));
        // The aggregator id is set only when it was saved and is not JSON null; otherwise the
        // garage keeps whatever its constructor gives it.
        if (!json.isNull("agregadorIdEstacionamento")) {
            nepos.setAgregadorIdEstacionamento(json.optString("agregadorIdEstacionamento"));
        }
        return nepos;
    }

    public static void salvarMeiosPagamento(Context context, ArrayList<MBMeioPagamento> meiosPagamento) {
        // A null list saves "[]"; on a JSON error partway through, the entries built so far are
        // still saved.
        JSONArray array = new JSONArray();
        try {
            if (meiosPagamento != null) {
                for (MBMeioPagamento meio : meiosPagamento) {
                    JSONObject json = new JSONObject();
                    json.put("nome", meio.getNome());
                    // The enum's name is stored, so PaymentType constants must keep their names
                    // for valueOf in getMeiosPagamento to find them.
                    json.put("tipo", meio.getTipo().name());
                    array.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferencias(context).edit().putString("meios_pagamento", array.toString()).commit();
    }

    public static ArrayList<MBMeioPagamento> getMeiosPagamento(Context context) {
        ArrayList<MBMeioPagamento> meios = new ArrayList<MBMeioPagamento>();
        try {
            // When nothing has been saved, this reads as an empty array and returns an empty list.
            JSONArray array = new JSONArray(preferencias(context).getString("meios_pagamento", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // getString throws for an entry without "tipo", which ends the loop with the
                // methods read so far; a missing name gives an empty string instead.
                meios.add(new MBMeioPagamento(json.optString("nome"), PaymentType.valueOf(json.getString("tipo"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return meios;
    }

    private static JSONObject ler(Context context, String chave) {
        String salvo = preferencias(context).getString(chave, null);
        if (salvo == null) {
            return null;
        }
        // Text that fails to parse is treated like a missing key, so callers cannot tell the two
        // apart.
        try {
            return new JSONObject(salvo);
        } catch (JSONException e) {
            return null;
        }
    }
}
