package app.request;

import android.util.Base64DataException;
import android.util.Log;

import app.backnav.GeofenceHelper;
import br.com.ralratro.mbleitornf.MBLBarcodeActivity;
import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import core.ErrorReporter;
import model.UrlMeta;
import util.DateFormatter;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task of this RequestTask is to fetch the metadata of a URL from the server and to verify
 * the signature the server sent with the response.
 */
public final class UrlMetaTask extends RequestTask {

    /**
     * The URL to send as parameter to the server to get the data for.
     */
    public final String url;
    /**
     * The API Key sent to the server in the x-api-key header.
     */
    public final String apiKey;
    /**
     * The signature of the response body sent by the server.
     */
    public String signature;
    /**
     * Id of the key the server used to sign the response to this request.
     */
    public String signatureKeyId;

    /**
     * The only Constructor of this class. The listener for this task will be set to the
     * constructor call and its response will be sent to the referred method/implementation.
     *
     * @param context  The Context for the task where the displays and other tasks might be using.
     * @param listener The listener for this task's response, this way a developer is able to
     *                 get a success or fail response from it whenever they want.
     * @param url      The URL to be sent as parameter to the server, so it can get the metadata
     *                 for it.
     * @param apiKey   The API Key sent to the server.
     */
    public UrlMetaTask(MBLBarcodeActivity context, MBLBarcodeActivity listener, String url, String apiKey) {
        // The same activity type serves as both context and listener.
        super(context, listener);
        this.url = url;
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
        // The body carries the URL, the platform and the app package name as host.
        JSONObject obj = new JSONObject();

        obj.put("url", url);
        obj.put("plataforma","android");
        obj.put("host",context.getApplicationContext().getPackageName());

        String str = obj.toString();
        // The bytes come from the platform default charset and are read back as UTF-8. On Android,
        // where the default is UTF-8, the text is unchanged.
        return new String(str.getBytes(), "UTF-8");
    }

    @Override
    public final String getBaseUrl(){
        return context.getString(R.string.mbl_base_url);
    }
    /**
     * The implementation of this method returns the path of the url_meta resource for the
     * configured environment.
     *
     * @return The path of the url_meta resource.
     */
    @Override
    public final String getPath() {

        // No separator is inserted, so mbl_ambiente must provide its own trailing slash.
        return context.getString(R.string.mbl_ambiente) + "api/v2/url_meta.json";
    }

    @Override
    public final void readHeaders(Map<String, List<String>> headers) {
        // The base handling runs first. Only the first value of each signature header is kept, and
        // an absent header leaves the field as it was.
        super.readHeaders(headers);
        List<String> sig = headers.get("mb-signature");
        List<String> keyId = headers.get("mb-signature-id");
        if(sig != null && !sig.isEmpty()){
            signature = sig.get(0);
        }
        if(keyId != null && !keyId.isEmpty()){
            signatureKeyId = keyId.get(0);
        }
    }

    /**
     * The implementation for the parse method checks the signature of the response and creates
     * the URL metadata object to be sent back to the implementor of this class.
     *
     * @param response The String with the data responded by the server.
     * @return The URLMeta resource as Object.
     * @throws JSONException If any parse of the data goes wrong, a JSONException is thrown and must
     *                       be treated.
     */
    @Override
    public final Object parseResponse(String response) throws JSONException {

        // The digest covers the text from readResponse, which has its line breaks stripped.
        // signature and signatureKeyId were set by readHeaders before this runs.
        try {
            String contentDigest = DateFormatter.digest(response);
            String signedDigest = DateFormatter.decryptSignature(signature, signatureKeyId);
            // A digest that differs from the decrypted signature is treated as an invalid
            // signature.
            if (!contentDigest.equals(signedDigest)){
                throw new SignatureException(String.format("Assinatura invalida -> dataConsulta: %s, assinaturaRecebida: %s, assinaturaEsperada: %s, idDaChaveUtilizada: %s", new Date(), signature, DateFormatter.digest(response), signatureKeyId));
            }
        } catch (SignatureException e) {
            // Every failure is reported when a reporter exists and is then wrapped in a
            // RuntimeException. doInBackground maps that to -500, so no metadata is returned. The
            // specific catches must stay above the catch for Exception.
            if(GeofenceHelper.getInstance(context).obj2 !=null)
                ((ErrorReporter) GeofenceHelper.getInstance(context).obj2).reportError("Assinatura não corresponde ao conteúdo", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | NoSuchPaddingException e) {
            if(GeofenceHelper.getInstance(context).obj2 !=null)
                ((ErrorReporter) GeofenceHelper.getInstance(context).obj2).reportError("Erro ao configurar chave publica", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            if(GeofenceHelper.getInstance(context).obj2 !=null)
                ((ErrorReporter) GeofenceHelper.getInstance(context).obj2).reportError(String.format("Chave de assinatura desconhecida ou invalida: %s", signatureKeyId), Log.getStackTraceString(e));
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            if(GeofenceHelper.getInstance(context).obj2 !=null)
                ((ErrorReporter) GeofenceHelper.getInstance(context).obj2).reportError("Erro no algoritmo de criptografia", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        } catch ( Base64DataException|IllegalBlockSizeException|BadPaddingException e) {
            if(GeofenceHelper.getInstance(context).obj2 !=null)
                ((ErrorReporter) GeofenceHelper.getInstance(context).obj2).reportError("Erro ao descriptografar assinatura", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        } catch (Exception e) {
            if(GeofenceHelper.getInstance(context).obj2 !=null)
                ((ErrorReporter) GeofenceHelper.getInstance(context).obj2).reportError("Ocorreu um erro inesperado", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        }

        // The JSON is parsed only after the signature matched. A JSONException here becomes error
        // -1001.
        UrlMeta r = new UrlMeta( new JSONObject(response));
        // The requested URL is copied onto the result.
        r.url = url;
        return r;
    }

    @Override
    public final void checkStatus(int status, String errorString ) throws MBLErroConexaoException, JSONException {
        // 403 is handled here before the base checks.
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
