/*
 * Plays a YouTube video in a WebView. The "videoId" extra is HTML-escaped and written into the
 * "$videoId" placeholder of the trailer.html asset, and the page is loaded under a youtube.com
 * base URL. A missing id, a failed asset read or no internet connection shows a non-cancelable
 * warning instead, whose OK button uses DialogClickDispatcher code 22.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.DialogClickDispatcher;

import java.io.InputStream;

public class YoutubeVideoPlayer extends NavigationBaseActivity {

    public static final int CODIGO_PADRAO = 0;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_trailer);
        webView = findViewById(R.id.webview_trailer_youtube);
        // JavaScript is enabled for the asset page, and overview mode with a wide viewport fits
        // the page width to the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.BLACK);

        String html = null;
        String videoId = null;
        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getStringExtra("videoId");
        }

        // Without the extra, html stays null, so the warning dialog below is shown.
        if (videoId != null) {
            try {
                // The asset is read into a buffer sized by available() and decoded into a String;
                // any exception is printed and leaves html null.
                InputStream inputStream = getAssets().open("trailer.html");
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                html = new String(buffer);
                // o id vem de fora, por isso e escapado antes de entrar no html
                html = html.replace("$videoId", TextUtils.htmlEncode(videoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (html != null && RalratroPlazaApplication.isInternetConnected()) {
            webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "UTF-8", null);
        } else {
            // Reached when html is null or isInternetConnected is false; being non-cancelable, the
            // dialog can only be closed with its OK button.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            dialog.setTitle(getString(R.string.aviso));
            dialog.setMessage(getString(R.string.erro_youtube_player));
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogClickDispatcher(22, this));
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }
}
