/*
 * Runs one HTTP exchange per start on a shared thread pool and hands the outcome back on the main
 * thread. Subclasses override metodo(), caminho() or url(), corpo() and processar(); requisitar()
 * calls them on the worker thread. entregar() then stores either the result or an
 * ErroConexaoException carrying a negative code. emAndamento, cancelada and conexaoHttp are
 * written on one thread and read on another, and they are volatile so each thread sees the others'
 * writes.
 */
package conexoes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the mall's server. Started by executar() (or iniciar/execute/start/n), it sends
 * metodo() to getBaseUrl() + caminho() with corpo() as JSON on a background thread, turns the JSON
 * reply into the result with processar(), and tells the listener on the main thread. cancelar()
 * (or cancel) drops the answer.
 */
public abstract class ConexaoResultado {

    /**
     * A cached pool reuses idle threads and adds new ones as needed, so requests started together
     * never wait in a queue.
     */
    private static final ExecutorService FILA = Executors.newCachedThreadPool();
    /**
     * Milliseconds, applied to connecting and, separately, to each wait for data.
     */
    private static final int TEMPO_LIMITE = 30000;

    public final ConnectionListener listener;
    /**
     * Bound to the main looper whatever thread builds the request, so the listener always runs on
     * the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The session sent with the request; a log-in or sign-up reply replaces it with the new one. */
    public String sessao;
    public String token;

    /** On failure all four hold the same error. */
    public ErroConexaoException erro;
    public ErroConexaoException error;
    public ErroConexaoException resultado;
    public ErroConexaoException result;

    /** The JSON object the server answered with. */
    public JSONObject data;
    /** The result, also kept as a field. */
    public Object returnValue;
    /** The HTTP status of the reply. */
    public int statusCode;
    /** On a -400/-422 reply: the field the server complains about, and its message. */
    public String campoErro;
    public String mensagemErro;

    /**
     * Written only on the main thread, in entregar(), and only on success; every getter returns
     * this field.
     */
    private Object retorno;
    private volatile boolean emAndamento;
    private volatile boolean cancelada;
    private volatile HttpURLConnection conexaoHttp;

    protected ConexaoResultado(ConnectionListener listener, String sessao) {
        this.listener = listener;
        this.sessao = sessao;
        this.token = sessao;
    }

    protected String metodo() {
        return "GET";
    }

    /** The path after the base url, starting with "/", query string included. */
    protected abstract String caminho();

    /** The whole address; by default getBaseUrl() + caminho(). */
    protected String url() {
        return RalratroPlazaApplication.getBaseUrl() + caminho();
    }

    protected JSONObject corpo() throws JSONException {
        return null;
    }

    /** Turns the reply into the result the listener reads with getResultado(). */
    protected Object processar(JSONObject json) throws Exception {
        return json;
    }

    protected final Context contexto() {
        return RalratroPlazaApplication.appContext;
    }

    /**
     * Form-encodes as UTF-8, so "&" and "/" are escaped, and a null value gives "". Every Java
     * platform must support UTF-8, so the fallback is not reached in practice.
     */
    protected static String codificar(String valor) {
        if (valor == null) {
            return "";
        }
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return valor;
        }
    }

    /** Builds one model from one JSON object of the reply. */
    protected interface Conversor<T> {
        T converter(JSONObject json) throws Exception;
    }

    /** Converts every object of a reply array; a missing array gives an empty list. */
    protected static <T> ArrayList<T> lista(JSONArray itens, Conversor<T> conversor) throws Exception {
        ArrayList<T> lista = new ArrayList<T>();
        // An element that is not an object makes getJSONObject throw, which fails the whole
        // request; an exception from the converter propagates the same way.
        if (itens != null) {
            for (int i = 0; i < itens.length(); i++) {
                lista.add(conversor.converter(itens.getJSONObject(i)));
            }
        }
        return lista;
    }

    public final void executar() {
        // A second call while a run is still pending does nothing, so one object never runs twice
        // at once.
        if (emAndamento) {
            return;
        }
        emAndamento = true;
        // Cleared so that a request cancelled earlier and then started again delivers its new
        // answer.
        cancelada = false;
        FILA.execute(new Runnable() {
            @Override
            public void run() {
                executarEmSegundoPlano();
            }
        });
    }

    public final void iniciar() {
        executar();
    }

    /** Runs the request on the calling thread, which must not be the main one, and returns its result. */
    public final Object executarAgora() throws Exception {
        // Unlike executar(), it skips the network check, sets neither retorno nor the listener,
        // throws raw exceptions, and leaves cancelada as it is.
        return processar(requisitar());
    }

    public final void start() {
        executar();
    }

    public final void n() {
        executar();
    }

    public final int execute() {
        executar();
        return 0;
    }

    public final void cancelar() {
        cancelada = true;
        // Read once into a local, since requisitar() can null the field in the meantime;
        // disconnecting makes a blocked read fail at once.
        HttpURLConnection http = conexaoHttp;
        if (http != null) {
            http.disconnect();
        }
    }

    public final void cancel() {
        cancelar();
    }

    public final Object getResultado() {
        return retorno;
    }

    public final Object getResult() {
        return retorno;
    }

    public final Object getData() {
        return retorno;
    }

    public final Object getDados() {
        return retorno;
    }

    public final Object getPayload() {
        return retorno;
    }

    private void executarEmSegundoPlano() {
        Object obtido = null;
        ErroConexaoException falha = null;
        try {
            // Fails fast with -1000 before opening any connection when the device reports no
            // network.
            if (!RalratroPlazaApplication.isInternetConnected()) {
                throw new ErroConexaoException(-1000, null);
            }
            obtido = processar(requisitar());
        } catch (ErroConexaoException e) {
            falha = e;
        } catch (JSONException e) {
            falha = new ErroConexaoException(-1001, null);
        } catch (IOException e) {
            falha = new ErroConexaoException(-1002, null);
        } catch (Exception e) {
            falha = new ErroConexaoException(-500, null);
        }
        final Object valor = obtido;
        final ErroConexaoException problema = falha;
        handler.post(new Runnable() {
            @Override
            public void run() {
                entregar(valor, problema);
            }
        });
    }

    private void entregar(Object valor, ErroConexaoException problema) {
        // Cleared before the checks, so even a cancelled run lets executar() start again.
        emAndamento = false;
        if (cancelada || listener == null) {
            return;
        }
        if (problema == null) {
            retorno = valor;
            returnValue = valor;
            listener.conexaoRetornouComSucesso(this);
        } else {
            erro = problema;
            error = problema;
            resultado = problema;
            result = problema;
            // A message the server sent, already stored by requisitar(), takes precedence over the
            // exception's own message.
            if (mensagemErro == null) {
                mensagemErro = problema.getMensagem();
            }
            listener.conexaoRetornouComErro(this);
        }
    }

    private JSONObject requisitar() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url()).openConnection();
        // Published so that cancelar() on another thread can disconnect it.
        conexaoHttp = http;
        try {
            http.setConnectTimeout(TEMPO_LIMITE);
            http.setReadTimeout(TEMPO_LIMITE);
            http.setUseCaches(false);
            http.setRequestMethod(metodo());
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("X-Plataforma", "android");
            // No X-Sessao header is sent when the session is null or empty.
            if (sessao != null && !sessao.isEmpty()) {
                http.setRequestProperty("X-Sessao", sessao);
            }
            JSONObject envio = corpo();
            if (envio != null) {
                byte[] bytes = envio.toString().getBytes("UTF-8");
                // setDoOutput must come before getOutputStream; when corpo() returns null, neither
                // a body nor a Content-Type is sent.
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream saida = http.getOutputStream();
                saida.write(bytes);
                saida.close();
            }
            statusCode = http.getResponseCode();
            boolean sucesso = statusCode >= 200 && statusCode < 300;
            // A reply outside 2xx is read from the error stream, which can be null; ler() then
            // returns "".
            String texto = ler(sucesso ? http.getInputStream() : http.getErrorStream());
            // A cancel during the read surfaces as an IOException, and entregar() then drops it
            // because cancelada is set.
            if (cancelada) {
                throw new IOException("cancelada");
            }
            if (sucesso) {
                // An empty body, as with a 204 reply, becomes an empty object. A body that is not
                // a JSON object throws JSONException, which is reported as -1001.
                data = texto.trim().isEmpty() ? new JSONObject() : new JSONObject(new JSONTokener(texto));
                return data;
            }
            String mensagem = null;
            try {
                // The error reply is kept in data as well, which AuditRequest reports as
                // "resposta".
                JSONObject json = new JSONObject(texto);
                data = json;
                // With status 422 and {"mensagem":"x","campo":"email"}, this sets mensagemErro to
                // "x" and campoErro to "email", then throws code -422 with "x". A key that is
                // absent gives null.
                mensagem = json.optString("mensagem", null);
                campoErro = json.optString("campo", null);
            } catch (JSONException e) {
                // an error page without JSON keeps the code only
            }
            mensagemErro = mensagem;
            throw new ErroConexaoException(codigoDoStatus(statusCode), mensagem);
        } finally {
            // Runs on every path and clears conexaoHttp.
            http.disconnect();
            conexaoHttp = null;
        }
    }

    /**
     * Only 400, 401, 404 and 422 keep their own code; anything else, 403 or 503 for instance,
     * becomes -500.
     */
    public static int codigoDoStatus(int status) {
        switch (status) {
            case 400:
                return -400;
            case 401:
                return -401;
            case 404:
                return -404;
            case 422:
                return -422;
            default:
                return -500;
        }
    }

    /**
     * Reads the whole stream into memory in 8192-byte chunks, closes it even on failure, and
     * decodes as UTF-8 regardless of any charset the reply declares.
     */
    public static String ler(InputStream entrada) throws IOException {
        if (entrada == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int lidos;
        try {
            while ((lidos = entrada.read(buffer)) != -1) {
                bytes.write(buffer, 0, lidos);
            }
        } finally {
            entrada.close();
        }
        return bytes.toString("UTF-8");
    }
}
