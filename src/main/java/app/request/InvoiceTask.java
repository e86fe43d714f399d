package app.request;

import br.com.ralratro.mbleitornf.MBLExibirNotaActivity;
import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task of this RequestTask is to send an invoice page to the server so it can be processed.
 */
public final class InvoiceTask extends RequestTask {

    /**
     * The URl.
     */
    public final String url;

    /**
     * The Alternate URl.
     */
    public final String alternateUrl;

    /**
     * The HTML Result.
     */
    public final String html;
    /**
     * The API Key sent to the server in the x-api-key header.
     */
    public final String apiKey;

    /**
     * The only Constructor of this class. The listener for this task will be set to the
     * constructor call and its response will be sent to the referred method/implementation.
     *
     * @param context  The Context for the task where the displays and other tasks might be using.
     * @param listener The listener for this task's response, this way a developer is able to
     *                 get a success or fail response from it whenever they want.
     * @param url      The URL to be sent as parameter to the server.
     * @param alternateUrl The alternate URL to be sent as parameter to the server.
     * @param html The HTML Result.
     * @param apiKey   The API Key sent to the server.
     */
    public InvoiceTask(MBLExibirNotaActivity context, MBLExibirNotaActivity listener, String url, String alternateUrl, String html, String apiKey) {
        // The same activity type serves as both context and listener.
        super(context, listener);
        this.url = url;
        this.alternateUrl = alternateUrl;
        this.html = html;
        this.apiKey = apiKey;
    }

    /**
     * There are no resources to be set right before the fetching starts. So this method is left
     * blank.
     */
    @Override
    public final void prepare() {

    }

    @Override
    public final String getBody() throws UnsupportedEncodingException, JSONException {
        // In org.json, putting a null value removes the key, so a null url, alternate URL or html
        // is left out of the body.
        JSONObject obj = new JSONObject();

        obj.put("url", url);
        obj.put("url_alternativa", alternateUrl);
        obj.put("html",html);
        obj.put("plataforma","android");
        obj.put("host",context.getApplicationContext().getPackageName());

        String str = obj.toString();
        return new String(str.getBytes(), "UTF-8");
    }

    @Override
    public final String getBaseUrl(){
        return context.getString(R.string.mbl_base_url);
    }
    /**
     * The implementation of this method returns the path of the processa_nfe resource for the
     * configured environment.
     *
     * @return The path of the processa_nfe resource.
     */
    @Override
    public final String getPath() {

        return context.getString(R.string.mbl_ambiente) + "api.v1/processa_nfe.json";
    }

    /**
     * This task has no result to parse, so it always returns null.
     *
     * @param response The String with the data responded by the server.
     * @return Always null.
     */
    @Override
    public final Object parseResponse(String response)  {

        // result is always null for this task, so listeners can only use success or failure.
        return null;
    }



    @Override
    public final void checkStatus(int status, String errorString ) throws MBLErroConexaoException, JSONException {
        // Construct a MBLErroConexaoException with all of the errors sent by the server
        if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
            StringBuilder erro = new StringBuilder();
            JSONObject jObj = new JSONObject(errorString);
            if(!jObj.isNull("errors")) {
                JSONArray array = jObj.getJSONArray("errors");
                for(int i = 0; i < array.length(); i++){
                    // Server messages are joined by newlines, e.g. ["a","b"] gives "a\nb". A
                    // missing or null "errors" gives an empty message.
                    if(erro.length() > 0) {erro.append("\n");}
                    erro.append(array.getString(i));
                }
            }
            // This uses the message constructor rather than a context and code.
            throw new MBLErroConexaoException(erro.toString());
        }
        if (status == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new MBLErroConexaoException( context, -403);
        }

        super.checkStatus(status, errorString);
    }

    @Override
    public final HashMap getHeaders() {
        HashMap headers =new HashMap();
        headers.put("x-api-key",apiKey);
        headers.put("Content-Type","application/json");

        return headers;
    }
}
