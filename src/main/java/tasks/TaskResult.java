/*
 * Runs one server request off the main thread and reports back on it. A subclass puts its request
 * in fetch(), usually through requisitar(). executar() starts a thread that calls fetch() and
 * stores the answer in result, or the error in error and erro. It then posts delivery to the main
 * looper, where the listener hears it unless cancelar() was called. requisitar() turns non-2xx
 * answers into ErroConexaoException with the server's message, and executar() maps other failures
 * to the app's codes.
 */
package tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static conexoes.ConexaoResultado.codigoDoStatus;
import static conexoes.ConexaoResultado.ler;

/**
 * A request to the promotions server. fetch() runs on a worker thread and returns the parsed
 * answer; the listener then hears onSucesso or onErro on the main thread, unless the task was
 * cancelled. Errors follow the app's codes: -1000 no connection, -1001 unreadable answer,
 * -400/-422 with the server's message, -401 session expired, -404 not found, -500 anything else.
 */
public abstract class TaskResult {

    public final Context context;
    public PromocoesListener listener;
    /**
     * Bound to the main looper, so listener calls happen on the UI thread whatever thread posts
     * them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Object result;
    public ErroConexaoException error;
    public ErroConexaoException erro;
    /** The body of the last refused answer, for tasks that read more than the message. */
    public String respostaErro = "";
    /**
     * Only read in entregar: setting it stops delivery, but fetch() still runs to the end.
     */
    private volatile boolean cancelada;

    public TaskResult(Context context, PromocoesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Calls the server and returns the parsed answer. */
    public abstract Object fetch() throws Exception;

    /**
     * Each call starts a new thread, so calling it twice sends the request twice and overwrites
     * result.
     */
    public final void executar() {
        new Thread(() -> {
            boolean sucesso;
            try {
                result = fetch();
                sucesso = true;
            } catch (ErroConexaoException e) {
                setErro(e);
                sucesso = false;
            } catch (ConnectException | UnknownHostException e) {
                setErro(new ErroConexaoException(-1000));
                sucesso = false;
            } catch (JSONException e) {
                setErro(new ErroConexaoException(-1001));
                sucesso = false;
            } catch (Exception e) {
                setErro(new ErroConexaoException(-500));
                sucesso = false;
            }
            // Copied to a final local because the lambda can't capture sucesso, which is assigned
            // in several branches.
            final boolean ok = sucesso;
            // result and the error fields are set before this post, so the listener sees them on
            // the main thread.
            handler.post(() -> entregar(ok));
        }).start();
    }

    public final void execute() {
        executar();
    }

    public final void iniciar() {
        executar();
    }

    public final void cancelar() {
        cancelada = true;
    }

    public final void cancel() {
        cancelar();
    }

    public Object getResultado() {
        return result;
    }

    public Object getResult() {
        return result;
    }

    private void setErro(ErroConexaoException e) {
        error = e;
        erro = e;
    }

    private void entregar(boolean sucesso) {
        // A cancelled task, or one without a listener, drops the outcome silently.
        if (cancelada || listener == null) {
            return;
        }
        if (sucesso) {
            listener.onSucesso(this);
        } else {
            listener.onErro(this);
        }
    }

    /**
     * Sends one request to base_url + "/bepromos/" + caminho. The user token, when given, goes in
     * the Authorization header. Returns the answer's body for 2xx statuses.
     */
    public final String requisitar(String metodo, String caminho, String token, JSONObject corpo)
            throws IOException, ErroConexaoException, JSONException {
        // The path is relative: "sessao/codigo" becomes base URL + "/bepromos/sessao/codigo".
        URL url = new URL(RalratroPlazaApplication.getBaseUrl() + "/bepromos/" + caminho);
        HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
        try {
            conexao.setConnectTimeout(30000);
            conexao.setReadTimeout(60000);
            conexao.setRequestMethod(metodo);
            conexao.setRequestProperty("Accept", "application/json");
            if (token != null) {
                conexao.setRequestProperty("Authorization", "Token " + token);
            }
            // A null body sends nothing; setDoOutput must come before getOutputStream, and the
            // body is written before getResponseCode, which sends the request.
            if (corpo != null) {
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream saida = conexao.getOutputStream()) {
                    saida.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conexao.getResponseCode();
            if (status >= 200 && status < 300) {
                return ler(conexao.getInputStream());
            }
            // Stored before the throw so onErro can read it.
            String texto = ler(conexao.getErrorStream());
            respostaErro = texto;
            String mensagem = mensagemDoServidor(texto);
            // The message is null when the body has no "errors" array.
            throw new ErroConexaoException(codigoDoStatus(status), mensagem);
        } finally {
            conexao.disconnect();
        }
    }

    /** The server explains a refusal as {"errors": ["..."]}; the lines are joined with "\n". */
    private static String mensagemDoServidor(String texto) {
        try {
            // Example: {"errors":["a","b"]} gives "a\nb"; an empty array gives ""; a body that
            // isn't JSON, or has no "errors", gives null.
            JSONArray erros = new JSONObject(texto).optJSONArray("errors");
            if (erros == null) {
                return null;
            }
            StringBuilder mensagem = new StringBuilder();
            for (int i = 0; i < erros.length(); i++) {
                if (i > 0) {
                    mensagem.append("\n");
                }
                mensagem.append(erros.optString(i));
            }
            return mensagem.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
