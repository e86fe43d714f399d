package app.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import br.com.ralratro.mbleitornf.conexao.MBLErroConexaoException;
import base.ActivityBase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

/**
 * This is a RequestTask to be asynchronously executed. This RequestTask works by overriding a few
 * abstract methods to try to fetch and parse the data from a remote source.
 * <p/>
 * This class do almost all of the work for a task of this nature. Including treating a few kinds
 * of errors and listening for the end of the fetching task.
 */
public abstract class RequestTask extends AsyncTask<Void, Void, Integer> {

    /**
     * The result of the parsed response. When the task is over successfully this object will be
     * set as a Object with the appropriate class depending on the entity being fetched.
     */
    public Object result;
    /**
     * If the task has been executed but some error happened, this is where the error could be
     * found.
     */
    public MBLErroConexaoException error;
    /**
     * The Status Code returned as response for the request executed.
     */
    public Integer statusCode = 0;
    /**
     * The Context of where the task is being executed.
     */
    public final Context context;

    /**
     * The listener for the result once the task has finished.
     */
    public TaskListener listener;

    /**
     * Base Constructor for this task.
     */
    public RequestTask(ActivityBase context, TaskListener listener) {
        // The context must be an ActivityBase and is held for the whole life of the task, as every
        // error code below is turned into an exception through it.
        this.listener = listener;
        this.context = context;
    }

    /**
     * This method is used to read the input that comes as response from the Server as String.
     *
     * @param input The InputStream from the Server.
     * @return The String already read from the Server response.
     * @throws IOException If any read error happens.
     */
    public static String readResponse(BufferedInputStream input) throws IOException {
        // Start by reading the raw body bytes.
        ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
        int read;
        while ((read = input.read()) != -1) {
            bodyBytes.write(read);
        }

        // The raw bytes are checked for a gzip header. Bodies under two
        // bytes, including an empty one, are taken as plain text.
        byte[] rawData = bodyBytes.toByteArray();
        String gStr = null;
        boolean isGzip = false;
        if (rawData.length >= 2) {
            // The first two bytes are read little-endian, so a body starting 0x1f 0x8b gives
            // 0x8b1f, which equals GZIP_MAGIC.
            int head = ((int) rawData[0] & 0x00ff) | ((rawData[1] << 8) & 0xff00);
            isGzip = (GZIPInputStream.GZIP_MAGIC == head);
        }

        if (isGzip) {
            // The GZIPInputStream constructor reads the header outside the try, so a bad header
            // throws IOException to the caller.
            InputStream ins = new GZIPInputStream(new ByteArrayInputStream(rawData));
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int b;
                while ((b = ins.read()) != -1) {
                    baos.write(b);
                }
                baos.close();
                rawData = baos.toByteArray();
                // Inflated data is decoded as UTF-8, while plain bodies below use the platform
                // default charset.
                gStr = new String(rawData, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If inflating fails part way, gStr is still null and the caller gets null instead of
            // an exception.
            return gStr;
        } else {
            // readLine drops line terminators, so the returned text has no line breaks and is
            // decoded with the platform default charset.
            String line;
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(rawData)));
            StringBuilder responseBody = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                responseBody.append(line);
            }
            return responseBody.toString();
        }
    }

    /**
     * Entry Point for this Task to be started, creates the HttpUrlConnection be used by this
     * Client. This Method is called by {@link RequestTask#doInBackground(Void...)} and
     * also check if there is supposed to be added any Headers or put any Body to the Request. This
     * Body is added by {@link RequestTask#getBody()} which needs to be override by each
     * client.
     *
     * @return The Response for the HTTP request called. This String is then handled by
     *         the respective {@link RequestTask#parseResponse(String)} which needs to be
     *         override.
     * @throws Exception
     *             If anything goes wrong, an Exception is thrown and should be treated.
     */
    public final String request() throws Exception {
        // Every request of this task is a POST that sends the body to the server.
        URL url = new URL(getBaseUrl()+getPath());
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        if (urlConnection != null) {

            BufferedInputStream in = null;

            // This will ensure that if any exception happen we
            // don't keep connections not closed, what could lead to
            // memory leaks.
            try {

                // Sets the Connect and Read Timeouts.
                urlConnection.setConnectTimeout(60000);
                // Timeouts are in milliseconds: 60 s to connect and 120 s to read.
                urlConnection.setReadTimeout(120000);

                // Default Parameters.
                urlConnection.setDoInput(true);

                // Lets the subclass prepare anything it needs before
                // connecting.
                prepare();

                urlConnection.setUseCaches(true);

                // Request headers to be sent to the server.
                urlConnection.setRequestMethod("POST");
                // Request properties must be set before the connection is opened, or
                // HttpURLConnection throws IllegalStateException.
                applyHeaders(urlConnection);

                // A cancelled task stops here with error -800; the finally block still
                // disconnects.
                checkCancelled();

                prepare();

                prepare();

                // Ensures that the connection allow output from this
                // application.

                urlConnection.setDoOutput(true);

                checkCancelled();
                // getOutputStream opens the connection, so the method, headers and doOutput must
                // all be set before this call.
                writeBody(urlConnection.getOutputStream());
                checkCancelled();

                /**
                 * urlConnection.getResponseCode() throws an Exception when
                 * the server responds with HTTP code 401. To get the right
                 * error code, we then have to get again with
                 * urlConnection.getResponseCode().
                 */
                try {
                    // This call sends the request and reads the status line.
                    statusCode = urlConnection.getResponseCode();
                } catch (IOException ex) {
                    // Any status other than 401 rethrows the first IOException unchanged.
                    statusCode = urlConnection.getResponseCode();
                    if (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        throw ex;
                    }
                }

                // Headers are handed over for every status and before the body is read, so
                // subclasses can store values that parseResponse will need.
                // Header names are case-insensitive, as in Android's HttpURLConnection.
                java.util.Map<String, java.util.List<String>> cabecalhos = new java.util.TreeMap<>(java.util.Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
                cabecalhos.putAll(urlConnection.getHeaderFields());
                readHeaders(cabecalhos);
                checkCancelled();

                // Information parsed to the method represents the
                // amount of memory for the chunk of this algorithm
                // being using.
                // 8k = 8192.

                if (statusCode == HttpURLConnection.HTTP_OK
                        || statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE
                        || statusCode == HttpURLConnection.HTTP_CREATED
                        || statusCode == 208) {
                    in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
                } else {
                    // Gets the error stream for the Connection, thus
                    // trowing an Error with the respective StatusCode,
                    // or a generic one if the StatusCode has none.
                    in = new BufferedInputStream(urlConnection.getErrorStream(), 8192);
                    // checkStatus may throw a specific error. If it returns, the generic Exception
                    // below is mapped to -500 in doInBackground.
                    checkStatus(statusCode, readResponse(in));
                    throw new Exception();
                }

                // The finally block still closes the stream and disconnects before this value
                // reaches the caller.
                String khong= readResponse(in);
                return khong;

            } finally {
                // in is still null when a failure happens before any response stream was opened.
                if (in != null) {
                    in.close();
                }

                // Make sure to always disconnect after fetching any
                // kind of request.
                urlConnection.disconnect();
            }
        }
        // Reached only when openConnection returned null.
        throw new Exception("Objeto da conex\u00e3o est\u00e1 nulo.");
    }

    public abstract String getBaseUrl();

    public abstract HashMap getHeaders();

    @Override
    public final Integer doInBackground(Void[] params) {
        // Returns 0 on success and -1 on failure; onPostExecute picks the listener method from
        // that value. FileNotFoundException is a subclass of IOException, so its catch must stay
        // before the IOException one. RuntimeExceptions from parseResponse end in the last catch
        // as -500.
        try {
            // If the response were successful then we execute this code.
            result= parseResponse(request());
            return 0;
        } catch (MBLErroConexaoException ex) {
            ex.printStackTrace();
            error = ex;
            return -1;
        } catch (JSONException ex) {
            ex.printStackTrace();
            error = new MBLErroConexaoException( context, -1001);
            return -1;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            error = new MBLErroConexaoException( context, -1002);
            return -1;
        } catch (IOException ex) {
            ex.printStackTrace();
            // Get the connectivity manager from the framework to
            // verify if the user's phone is connected and then return
            // the appropriate error depending on which error occurred.
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which is treated
            // as not connected.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                error = new MBLErroConexaoException( context, -1000);
            } else {
                error = new MBLErroConexaoException( context, -500);
            }
            return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
            error = new MBLErroConexaoException(  context, -500);
            return -1;
        }
    }

    /**
     * This method will be called while preparing the connection with the Server for the
     * request this class implements. In other words, this method is method of preparation for
     * any needed action before the connection itself starts.
     * <p/>
     * This code is supposed to run in the same thread of
     * {@link RequestTask#doInBackground(Void...)}.
     */
    public abstract void prepare();

    /**
     * Returns the expected Body contents for a given HTTP request. This Body is supposed to be
     * used to send any kind of information to the server that is supposed to get that data. This
     * data could be a JSON composed by a JSONObject or any other kind of data this Server is
     * supposed to use, this is usually used to POST / PUT any data to de server.
     * <p/>
     * It's a good practice to always use a JSONObject and then use JSONObject.toString(), but
     * this is not always possible, that's why we just leave this in the hands of each
     * implementation of this class.
     *
     * @return The String to be parsed as Body to the Server whenever it's needed to .
     */
    public abstract String getBody() throws UnsupportedEncodingException, JSONException;

    /**
     * Returns the expected Path for that given HTTP request. This will be used as the HTTP
     * request being executed.
     *
     * @return The Path of that HTTP request from the base URL.
     */
    public abstract String getPath();

    /**
     * Simple method for checking if the cancel method of this RequestTask has been called or not.
     * If so, an Exception is thrown meaning that this method needs to stop.
     *
     * @throws MBLErroConexaoException
     *             If this RequestTask has been canceled by some other method.
     */
    public final void checkCancelled() throws MBLErroConexaoException {
        // isCancelled is true once cancel has been called on this task.
        if (isCancelled()) {
            throw new MBLErroConexaoException( context, -800);
        }
    }


    /**
     * Method for adding the headers given by {@link #getHeaders()} to the HttpUrlConnection
     * build for the task.
     * @param conn The HttpUrlConnection being used by the task.
     */
    public final void applyHeaders(HttpURLConnection conn) {
        // The raw map from getHeaders is read as String keys and values. A null map means no extra
        // headers.
        Map<String, String> headers = getHeaders();
        // This will be true if a given RequestTask doesn't have any
        // headers to be added to it.
        if (headers == null) {
            return;
        }

        for (HashMap.Entry<String, String> next : headers.entrySet()) {
            // setRequestProperty replaces any value already set for the same key.
            conn.setRequestProperty(next.getKey(), next.getValue());
        }
    }

    /**
     * Method called to send any kind of data to the server, normally POST and PUT requests do
     * have bodies and this is where this data will be given to the server with
     * Encoding of UTF-8.
     * <p/>
     * To get the body for the string sent to the server the
     * {@link RequestTask#getBody()} method must be overridden.
     *
     * @param args The arguments to be written to the server by parsing it as a BufferedWriter
     *             with a String being added to the output stream. The String in this case is
     *             whatever the {@link #getBody()} method returns.
     * @throws IOException If any error trying to write this data happens.
     */
    public final void writeBody(OutputStream args) throws IOException, JSONException {
        // A null body writes nothing. getBody runs again below, so it must return the same text on
        // each call.
        if (getBody() == null) {
            return;
        }

        // The body is always encoded as UTF-8, whatever the platform default is.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(args, "UTF-8"));
        writer.write(getBody());
        writer.flush();
        writer.close();
        args.close();
    }

    /**
     * This method is used as a handler for the headers sent back by the request. Subclasses can
     * override it to read the headers they need.
     *
     * @param headers The headers got from the response sent back from the server.
     */
    public void readHeaders(Map<String, List<String>> headers) {

        // Only the first Set-Cookie value is looked at.
        List<String> sessCookie = headers.get("Set-Cookie");

        if (sessCookie != null && sessCookie.size() > 0) {
            String cookie = sessCookie.get(0);
        }
    }

    /**
     * This method will parse the result received as a {@link String} obtained from the server. All
     * of the data must be parsed here and any requests to this class could be sent contain the
     * object parsed.
     * <p/>
     * The logic to parse the data is a responsibility for each method that extends this class,
     * what should be parsed in this method is a way to get this data parsed as a Object Class to
     * be used by the app as soon as it's not null anymore.
     *
     * @param responseBody The body received by the HTTP request as a String.
     */
    public abstract Object parseResponse(String responseBody) throws JSONException;

    /**
     * This method will check the status code given and trow the corresponding Exception for a
     * response that wasn't successful.
     *
     * @param status The Status code to verify so we can throw the expected error.
     * @param errorString The error String fetched from the response stream sent by the server.
     * @throws MBLErroConexaoException If the HTTP status is Unauthorized, Not Found or Internal
     * Server Error.
     * @throws JSONException If a JSONException was thrown trying to parse the response.
     */
    public void checkStatus(int status, String errorString) throws MBLErroConexaoException, JSONException {


        // Statuses not listed here return normally, and request then throws a generic Exception.
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new MBLErroConexaoException(context, -401);
        }

        if (status == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new MBLErroConexaoException(context, -404);
        }

        if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new MBLErroConexaoException(context, -500);
        }


    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute after cancel, so the listener is never
     * told about a cancelled task.
     */
    @Override
    public final void onCancelled() {

    }

    @Override
    public final void onPostExecute(Integer integer) {
        // With no listener the outcome is dropped. This runs on the UI thread.
        if (listener != null) {
            if (integer == 0) {
                listener.onTaskSucceeded(this);
            } else {
                listener.onTaskFailed(this);
            }
        }
    }
}
