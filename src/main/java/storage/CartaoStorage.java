/*
 * Reads and deletes saved parking-card data in Android SharedPreferences, using one private file
 * per gateway. Each file name is a prefix plus the client code, and for Nepos also the aggregator
 * id. The private helpers wps, linkc and nepos open the file, and every public load, get and
 * remove method goes through them, often by forwarding to another of these methods. So every name
 * for a gateway touches the same file. The class also has text helpers that show a card's last
 * digits and limit a field's length.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.widget.EditText;

import sessao.EstacionamentoSessionStore;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemWPS;

/**
 * Saved parking cards. Each gateway keeps its card in its own preferences file:
 * "CARTAOWPS" + client code, "CARTAOLINKC" + client code and "CARTAONEPOS" + client code + garage
 * aggregator id. The payment screens write these files; this class reads and clears them.
 */
public final class CartaoStorage {

    // Read by the card screens before they look up a brand; no mode but 0 exists.
    public static int mode = 0;
    /**
     * Takes mode's value once, when the class is initialized; assigning either field later leaves
     * the other unchanged.
     */
    public static int modo = mode;

    private CartaoStorage() {
    }

    private static SharedPreferences wps(Context context, String codigoCliente) {
        return context.getSharedPreferences("CARTAOWPS" + codigoCliente, Context.MODE_PRIVATE);
    }

    private static SharedPreferences linkc(Context context, String codigoCliente) {
        return context.getSharedPreferences("CARTAOLINKC" + codigoCliente, Context.MODE_PRIVATE);
    }

    /**
     * Each pair of client code and aggregator gets its own file, so a card saved under one
     * aggregator is not seen under another.
     */
    private static SharedPreferences nepos(Context context, String codigoCliente, String agregador) {
        return context.getSharedPreferences("CARTAONEPOS" + codigoCliente + agregador, Context.MODE_PRIVATE);
    }

    /** The WPS api key, kept in the stored WPS garage. */
    public static String getApiKey(Context context, String udid) {
        MBGaragemWPS garagem = EstacionamentoSessionStore.getGaragemWPS(context);
        // Returns empty text when the session store holds no WPS garage.
        return garagem != null ? garagem.getSenhaGateway() : "";
    }

    // WPS

    public static String load(Context context, String codigoCliente) {
        // Returns empty text when the file has no CARTAOMASCARADO entry, so a missing card never
        // comes back as null.
        return wps(context, codigoCliente).getString("CARTAOMASCARADO", "");
    }

    public static String getWpsCard(Context context, String codigoCliente) {
        return load(context, codigoCliente);
    }

    public static String getCartaoMascarado(Context context, String codigoCliente) {
        return load(context, codigoCliente);
    }

    public static void remove(Context context, String codigoCliente) {
        // clear removes every key in the WPS file, not only the masked card. commit writes
        // synchronously before returning, so a load right after this sees an empty file.
        wps(context, codigoCliente).edit().clear().commit();
    }

    public static void apagarCartao(Context context, String codigoCliente) {
        remove(context, codigoCliente);
    }

    // Linkc

    public static String loadCardNumber(Context context, String codigoCliente) {
        return linkc(context, codigoCliente).getString("CARTAOMASCARADO", "");
    }

    public static String getLinkcMaskedCard(Context context, String codigoCliente) {
        return loadCardNumber(context, codigoCliente);
    }

    public static void removeCard(Context context, String codigoCliente) {
        // Empties the whole Linkc file, with the same synchronous commit as the WPS removal.
        linkc(context, codigoCliente).edit().clear().commit();
    }

    public static void removeLinkcCard(Context context, String codigoCliente) {
        removeCard(context, codigoCliente);
    }

    // Nepos

    public static String load(Context context, String codigoCliente, String agregador) {
        return nepos(context, codigoCliente, agregador).getString("CARTAOMASCARADO", "");
    }

    public static String getNeposCard(Context context, String codigoCliente, String agregador) {
        return load(context, codigoCliente, agregador);
    }

    public static String getIdCartao(Context context, String codigoCliente, String agregador) {
        // The card id sits beside the masked number in the same Nepos file, and both default to
        // empty text.
        return nepos(context, codigoCliente, agregador).getString("CARTAOID", "");
    }

    public static void remove(Context context, String codigoCliente, String agregador) {
        // Clearing also drops CARTAOID, so getIdCartao returns empty text afterwards.
        nepos(context, codigoCliente, agregador).edit().clear().commit();
    }

    public static void removeForAggregator(Context context, String codigoCliente, String agregador) {
        remove(context, codigoCliente, agregador);
    }

    // Text helpers

    /** The last four characters, or the whole text when shorter. */
    public static String lastFourDigits(String numeroCartao) {
        // A null number gives empty text instead of throwing.
        if (numeroCartao == null) {
            return "";
        }
        // For example, "4111222233334444" gives "4444", while "123" is returned as it is.
        return numeroCartao.length() <= 4 ? numeroCartao : numeroCartao.substring(numeroCartao.length() - 4);
    }

    public static String getUltimosDigitos(String numeroCartao) {
        return lastFourDigits(numeroCartao);
    }

    /** "**** 1234" for a stored card, shown when asking to delete it. */
    public static String maskCardNumber(String numeroCartao) {
        // A null or empty number gives "**** " with nothing after it.
        return "**** " + lastFourDigits(numeroCartao);
    }

    public static void setMaxLength(EditText campo, int tamanho) {
        // Replaces every filter already on the field with this single length limit.
        campo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tamanho)});
    }
}
