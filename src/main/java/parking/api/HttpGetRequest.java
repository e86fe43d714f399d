/*
 * Runs one HTTP call and turns its outcome into the fields of ConsultaResponse. execute opens the
 * connection to getFullKey and sends the subclass's method, headers and body. A 2xx reply goes to
 * parseResponse and becomes dados. Any other status goes to handleError, which throws an
 * ErroConexao. Every failure ends in erro, and execute returns its negative code. doInBackground
 * reuses execute, and onPostExecute routes the result to the listener. filterDetails and
 * sanitizeResponse decide what the reports see.
 */
package parking.api;

import android.content.Context;
import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import static conexoes.ConexaoResultado.ler;

/**
 * A request to a parking gateway. The subclass gives the gateway (getKey), path, method, headers,
 * body and the parse of the reply. execute() runs it on the calling thread and returns 0 or the
 * error code without calling the listener; start()/executar()/iniciar() (or the AsyncTask's own
 * execute(Void...)) run it on a worker thread and hand the request to the listener on the main
 * thread, unless cancel(true) came first.
 */
public abstract class HttpGetRequest extends ConsultaResponse {

    /**
     * Used by the build*Key lookups in the framework and by the ErroConexao constructors that take
     * a context.
     */
    public final Context context;
    /**
     * May be null; onPostExecute then does nothing.
     */
    public RequestListener listener;

    public HttpGetRequest(Context context, RequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The gateway root, e.g. buildTicketKey(). */
    public abstract String getKey();

    /**
     * Appended to getKey as it stands, so it has to begin with "/" and carry any query string
     * itself.
     */
    public abstract String getPath();

    /**
     * Called on the worker thread, only for 2xx replies; its return value becomes dados. A
     * JSONException maps to -1001 and any other exception to -500.
     */
    public abstract Object parseResponse(String data) throws Exception;

    public String getMethod() {
        return "GET";
    }

    /**
     * A new map is built on every call; execute sends each key and value through String.valueOf.
     */
    public Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Null means no body. execute also skips the body for GET, and filterDetails calls this again,
     * so it has to give the same content each time.
     */
    public HttpEntity getBody() throws JSONException, UnsupportedEncodingException {
        return null;
    }

    public String getFullKey() {
        return getKey() + getPath();
    }

    /** Gateway of the LINKC garage. */
    public final String buildBaseKey() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemLinkc().getUrlGateway();
    }

    /** Gateway of the NEPOS garage. */
    public final String buildKey() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemNepos().getUrlGateway();
    }

    /** Gateway of the WPS garage. */
    public final String buildTicketKey() {
        return MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getUrlGateway();
    }

    /** Turns a refused request into its error: the reply's "mensagem" with -400/-401/-404/-422/-500. */
    public void handleError(int status, String data) throws ErroConexao, JSONException {
        // Stays "" when the reply is not JSON, has no "mensagem", or has a JSON null there.
        String mensagem = "";
        try {
            JSONObject json = new JSONObject(data);
            if (!json.isNull("mensagem")) {
                mensagem = json.getString("mensagem");
            }
        } catch (JSONException e) {
            // a reply that is not JSON carries no message
        }
        // 409 also keeps its own code (-409). Every other status, including 3xx and 5xx, becomes
        // -500. Example: status 422 with {"mensagem":"X"} throws ErroConexao(-422, "X"). This
        // method never returns normally.
        switch (status) {
            case 400:
                throw new ErroConexao(-400, mensagem);
            case 401:
                throw new ErroConexao(-401, mensagem);
            case 404:
                throw new ErroConexao(-404, mensagem);
            case 409:
                throw new ErroConexao(-409, mensagem);
            case 422:
                throw new ErroConexao(-422, mensagem);
            default:
                throw new ErroConexao(-500, mensagem);
        }
    }

    /** The request's body as text, for the reports; "" when there is none. */
    public String filterDetails() {
        try {
            HttpEntity body = getBody();
            if (body == null) {
                return "";
            }
            // Writes the entity into memory and decodes it as UTF-8; any failure gives "", so
            // building a report cannot throw.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.writeTo(bytes);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The raw reply, for the reports; subclasses take out card and plate data. */
    public String sanitizeResponse() {
        return respostaBruta;
    }

    @Override
    public String getDetalhes() {
        return filterDetails();
    }

    /** The reply without card and plate data, for the reports. */
    @Override
    public String getResponse() {
        return sanitizeResponse();
    }

    /** Runs the request on the calling thread: 0 on success (dados set), else the error code (erro set). */
    public Integer execute() {
        try {
            // Each call opens a new connection to getKey() + getPath().
            HttpURLConnection conexao = (HttpURLConnection) new URL(getFullKey()).openConnection();
            try {
                // 30 s to connect and 60 s to read; a timeout is an IOException and ends as -1002.
                conexao.setConnectTimeout(30000);
                conexao.setReadTimeout(60000);
                conexao.setRequestMethod(getMethod());
                Map headers = getHeaders();
                if (headers != null) {
                    for (Object chave : headers.keySet()) {
                        conexao.setRequestProperty(String.valueOf(chave), String.valueOf(headers.get(chave)));
                    }
                }
                HttpEntity body = getBody();
                // setDoOutput has to come before getOutputStream, and a body is written only for
                // methods other than GET.
                if (body != null && !"GET".equals(getMethod())) {
                    conexao.setDoOutput(true);
                    try (OutputStream saida = conexao.getOutputStream()) {
                        body.writeTo(saida);
                    }
                }
                // This call sends the request and waits for the status line.
                statusCode = conexao.getResponseCode();
                boolean sucesso = statusCode >= 200 && statusCode < 300;
                // A 2xx reply is read from the input stream and any other from the error stream.
                // respostaBruta is filled on failures too, so the reports include the server's
                // text.
                respostaBruta = ler(sucesso ? conexao.getInputStream() : conexao.getErrorStream());
                // The cancel check comes after the read. It returns -800 without setting erro, and
                // after cancel(true) AsyncTask calls onCancelled rather than onPostExecute, so the
                // listener hears nothing.
                if (isCancelled()) {
                    return -800;
                }
                if (!sucesso) {
                    handleError(statusCode, respostaBruta);
                    // Reached only when an override of handleError returns without throwing.
                    throw new ErroConexao(context, -500);
                }
                dados = parseResponse(respostaBruta);
                return 0;
            } finally {
                // Runs on every exit, including the -800 return and the thrown errors.
                conexao.disconnect();
            }
        } catch (ErroConexao e) {
            // Keeps the server's code and message built by handleError.
            definirErro(e);
        } catch (IOException e) {
            // Connection, timeout or stream failure.
            definirErro(new ErroConexao(context, -1002));
        } catch (JSONException e) {
            // Malformed JSON in parseResponse or getBody.
            definirErro(new ErroConexao(context, -1001));
        } catch (Exception e) {
            // Any other failure, such as a failed cast while parsing.
            definirErro(new ErroConexao(context, -500));
        }
        // Only reached after one of the catches above, so erro is set and its code is returned.
        return erro.codigo;
    }

    @Override
    protected Integer doInBackground(Void... nada) {
        // The same path as a direct execute(), run on the pool thread.
        return execute();
    }

    @Override
    protected void onPostExecute(Integer resultado) {
        if (listener == null) {
            return;
        }
        // 0 is the only success value; every error code is negative.
        if (resultado == 0) {
            listener.onSuccess(this);
        } else {
            listener.onError(this);
        }
    }

    /** Runs the request on a worker thread; the listener hears onSuccess or onError on the main thread. */
    public final void start() {
        // THREAD_POOL_EXECUTOR runs requests in parallel instead of on AsyncTask's serial default.
        // A task runs only once, so a second start throws IllegalStateException.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Alias of start.
     */
    public final void executar() {
        start();
    }

    /**
     * Alias of start.
     */
    public final void iniciar() {
        start();
    }
}
