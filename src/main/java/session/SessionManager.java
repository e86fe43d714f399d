/*
 * Reads and writes the logged-in customer as one JSON object in the "cliente" preferences. Every
 * read parses the stored text again, and the session is that object's "uuid". The many differently
 * named getters, setters and clear methods all delegate to getSession, salvarSessao or logout.
 * Logged-in means a non-empty uuid.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logged-in customer's session. The customer the server returned is stored as JSON under
 * "cliente_objeto" in the "cliente" preferences; its "uuid" is the session every request sends.
 * An empty string means nobody is logged in.
 */
public final class SessionManager {

    private static final String PREFS = "cliente";
    private static final String CLIENTE = "cliente_objeto";

    private SessionManager() {
    }

    public static JSONObject getClientData(Context context) {
        try {
            // Text that does not parse as a JSON object, as when no customer is stored, gives a
            // new empty object, so callers never get null.
            return new JSONObject(context.getSharedPreferences(PREFS, 0).getString(CLIENTE, ""));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject getCustomerData(Context context) {
        return getClientData(context);
    }

    public static String getSession(Context context) {
        // A customer without a uuid, or no customer at all, reads as the empty session.
        return getClientData(context).optString("uuid", "");
    }

    public static String getToken(Context context) {
        return getSession(context);
    }

    public static String getUserToken(Context context) {
        return getSession(context);
    }

    public static String getSessao(Context context) {
        return getSession(context);
    }

    public static String obterSessao(Context context) {
        return getSession(context);
    }

    public static String obterToken(Context context) {
        return getSession(context);
    }

    public static String getSessionId(Context context) {
        return getSession(context);
    }

    public static String getUuid(Context context) {
        return getSession(context);
    }

    public static String getLoggedUser(Context context) {
        return getSession(context);
    }

    public static String obterCliente(Context context) {
        return getSession(context);
    }

    public static String of(Context context) {
        return getSession(context);
    }

    public static String getCpf(Context context) {
        // Read from the same stored customer; empty when it has no cpf.
        return getClientData(context).optString("cpf", "");
    }

    public static boolean isLoggedIn(Context context) {
        // Only emptiness is checked, so any stored uuid counts as logged in.
        return !getSession(context).isEmpty();
    }

    public static boolean isLogado(Context context) {
        return isLoggedIn(context);
    }

    public static boolean estaLogado(Context context) {
        return isLoggedIn(context);
    }

    public static boolean isUsuarioLogado(Context context) {
        return isLoggedIn(context);
    }

    /** Stores the customer returned by the server; its uuid becomes the session. */
    public static void saveSession(Context context, JSONObject cliente) {
        // commit writes synchronously, so the next getSession already sees the new uuid.
        context.getSharedPreferences(PREFS, 0).edit().putString(CLIENTE, cliente.toString()).commit();
    }

    /** Keeps the stored customer and replaces only its session uuid. */
    public static void salvarSessao(Context context, String sessao) {
        // When no customer is stored, this starts from an empty object, and the saved customer
        // then holds only the uuid.
        JSONObject cliente = getClientData(context);
        try {
            cliente.put("uuid", sessao);
        } catch (JSONException e) {
            // If put fails, nothing is written and the earlier session stays.
            return;
        }
        saveSession(context, cliente);
    }

    public static void saveSession(Context context, String sessao) {
        salvarSessao(context, sessao);
    }

    public static void setSessao(Context context, String sessao) {
        salvarSessao(context, sessao);
    }

    public static void saveToken(Context context, String token) {
        salvarSessao(context, token);
    }

    /**
     * The loyalty programme's old cookie becomes the session of the migrated account; the customer
     * of that session is then loaded from the server and stored, as after a log-in.
     */
    public static void migrarSessao(Context context, String cookieFidelidade) {
        // Saving first means the app is logged in with the cookie before the server answers; the
        // reply's customer is then handed to Cliente.salvar.
        salvarSessao(context, cookieFidelidade);
        // The application context is kept for the callback, which may run after the calling screen
        // is gone.
        final Context app = context.getApplicationContext();
        new conexao.ClienteRequest(new conexoes.ConnectionListener() {
            @Override
            public void conexaoRetornouComSucesso(conexoes.ConnectionTask conexao) {
                ((model.Cliente) conexao.getResultado()).salvar(app);
            }
        }, cookieFidelidade).executar();
    }

    public static void logout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, 0).edit();
        // Only the customer entry is removed; other keys in the file stay.
        editor.remove(CLIENTE);
        editor.commit();
    }

    public static void clearSession(Context context) {
        logout(context);
    }

    public static void clear(Context context) {
        logout(context);
    }

    public static void encerrarSessao(Context context) {
        logout(context);
    }

    public static void encerrar(Context context) {
        logout(context);
    }

    public static String formatarData(Date data) {
        // A null date gives an empty string; the pattern is day/month/year with 24-hour time, and
        // a new formatter is made on each call.
        return data == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR")).format(data);
    }

    public static String formatDate(Date data) {
        return formatarData(data);
    }

    public static String formatTime(Date data) {
        // Same null rule, with hours and minutes only.
        return data == null ? "" : new SimpleDateFormat("HH:mm", new Locale("pt", "BR")).format(data);
    }
}
