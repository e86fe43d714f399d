/*
 * Reads the saved Nepos receipts back as ParkingValidation objects, optionally dropping those
 * older than a day limit. Each stored element is itself a JSON string that is parsed again. It is
 * then reshaped into the {identificacaoIntegracao, transacao: {dataTransacao, valorPago}} form
 * that the ParkingValidation constructor takes.
 */
package recibos;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model2.ParkingValidation;

/**
 * Nepos receipts saved on the device, in the preferences file "recibos_salvos_nepos" + client code
 * + aggregator id, key "recibo_nepos": a JSON array whose elements are JSON strings
 * {dataTransacao, identificacaoIntegracao, valorPagoCentavos}.
 */
public final class ArmazenamentoRecibos {

    /**
     * Overwritten on every listarRecibos call with the file for that client and aggregator, so it
     * always points at the file of the last listing.
     */
    public static SharedPreferences preferencias;

    private ArmazenamentoRecibos() {
    }

    /**
     * Receipts of the last limiteDias days (0 keeps them all), newest first.
     */
    public static ArrayList<ParkingValidation> listarRecibos(int limiteDias, Context context, String codigoCliente, String agregadorIdEstacionamento) {
        preferencias = context.getSharedPreferences("recibos_salvos_nepos" + codigoCliente + agregadorIdEstacionamento, Context.MODE_PRIVATE);
        ArrayList<ParkingValidation> recibos = new ArrayList<ParkingValidation>();
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The 24L makes the product a long: for 30 days it is 2,592,000,000 ms, which would
        // overflow an int.
        long limite = System.currentTimeMillis() - limiteDias * 24L * 60L * 60L * 1000L;
        try {
            JSONArray array = new JSONArray(preferencias.getString("recibo_nepos", "[]"));
            // Walking from the last element back puts the most recently appended receipt first.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject salvo = new JSONObject(array.getString(i));
                String dataTransacao = salvo.optString("dataTransacao", "");
                // With the limit on, a date that fails to parse or lies before the cutoff skips
                // the receipt; with limiteDias at zero or below, every receipt is kept, dated or
                // not.
                if (limiteDias > 0) {
                    try {
                        Date data = formato.parse(dataTransacao);
                        if (data == null || data.getTime() < limite) {
                            continue;
                        }
                    } catch (ParseException e) {
                        continue;
                    }
                }
                JSONObject transacao = new JSONObject();
                transacao.put("dataTransacao", dataTransacao);
                transacao.put("valorPago", salvo.optInt("valorPagoCentavos", 0));
                JSONObject json = new JSONObject();
                json.put("identificacaoIntegracao", salvo.optString("identificacaoIntegracao", ""));
                json.put("transacao", transacao);
                recibos.add(new ParkingValidation(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recibos;
    }
}
