/*
 * Shows the photo of a single nota received as the "nota" parcelable extra. The image is loaded
 * with ImageLoader and tagged with extra memory and network policy flags. URLs on the app's own
 * base_url get a dedicated loader whose HTTP client carries a CacheInterceptor. Below the image, a
 * status seal, a reason text and a date line are chosen from approved and resolutionDate.
 */
package br.com.ralratro.easypromo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.PolicyFlags;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import support.ImageLoadedCallback;
import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.CacheInterceptor;

import images.DownloaderBuilder;
import imaging.ImageLoader;
import imaging.ImageRequest;

import models.NotaModel;

import http.HttpClient;
import http.HttpClientBuilder;

import downloader.NetworkDownloader;

import util.DateFormatter;

import java.util.Locale;

public class NotaActivity extends BaseAnalyticsActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nota_foto);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_nota);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            // The extra is dereferenced without a null check, so callers must always supply
            // "nota".
            NotaModel nota = getIntent().getParcelableExtra("nota");

            ImageView imageView = findViewById(R.id.notaImageView);

            String url = nota.url;
            // URLs on other hosts use the shared default loader instance.
            ImageLoader imageLoader = ImageLoader.getInstance();
            // A substring match on the base_url resource decides which loader to use.
            if (url.contains(getString(R.string.base_url))) {
                // Images from our own server are fetched through a client with its own interceptor
                Context applicationContext = getApplicationContext();
                HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
                CacheInterceptor cacheInterceptor = new CacheInterceptor(0, applicationContext);
                httpClientBuilder.interceptors.add(cacheInterceptor);
                HttpClient httpClient = new HttpClient(httpClientBuilder);
                DownloaderBuilder downloaderBuilder = new DownloaderBuilder(applicationContext);
                NetworkDownloader networkDownloader = new NetworkDownloader(httpClient);
                // The builder was created on the previous line, so the downloader is still null
                // here and this guard does not throw.
                if (downloaderBuilder.downloader != null) {
                    throw new IllegalStateException("Downloader already set.");
                }
                downloaderBuilder.downloader = networkDownloader;
                // A new loader wrapping the customised client is built on every onCreate for
                // own-server images.
                imageLoader = downloaderBuilder.build();
            }

            ImageRequest request = imageLoader.load(url);
            // A black placeholder fills the view until the download completes.
            request.placeholder(android.R.color.black);

            // Each policy combines a base flag with the flag mapped from an extra policy index
            int[] extraMemoryPolicies = {2};
            // The base flag 1 is ORed into the request's memoryPolicy, and the combined value is
            // kept locally. The flag mapped from index 2 is then ORed on top, giving
            // PolicyFlags.memoryPolicyFlag(2) | (old | 1).
            int memoryPolicy = request.memoryPolicy |= 1;
            int extraMemoryPolicy = extraMemoryPolicies[0];
            // The guard rejects index 0. With the constant 2 used here it never fires.
            if (extraMemoryPolicy == 0) {
                throw new IllegalArgumentException("Memory policy cannot be null.");
            }
            request.memoryPolicy = PolicyFlags.memoryPolicyFlag(extraMemoryPolicy) | memoryPolicy;

            int[] extraNetworkPolicies = {2};
            // Same pattern as the memory policy: the base 1 is ORed in first, then
            // PolicyFlags.networkPolicyFlag(2) is ORed on top.
            int networkPolicy = request.networkPolicy = 1 | request.networkPolicy;
            int extraNetworkPolicy = extraNetworkPolicies[0];
            if (extraNetworkPolicy == 0) {
                throw new IllegalArgumentException("Network policy cannot be null.");
            }
            request.networkPolicy = networkPolicy | PolicyFlags.networkPolicyFlag(extraNetworkPolicy);

            request.into(imageView, new ImageLoadedCallback(15, this));

            ImageView statusImageView = findViewById(R.id.statusImageView);
            TextView motivoTextView = findViewById(R.id.motivoTextView);
            TextView dataTextView = findViewById(R.id.dataTextView);

            // There are three states. Approved shows the approved seal and text. Not approved but
            // with a resolutionDate shows the rejected seal and the reason. Otherwise the nota is
            // pending: only the date line is set, and the seal and reason keep their layout
            // defaults.
            if (nota.approved) {
                statusImageView.setImageResource(R.drawable.selo_nota_aprovada);
                motivoTextView.setTextColor(getResources().getColor(R.color.nota_aprovada, null));
                motivoTextView.setText(R.string.ep_nota_aprovada);
                // The date line nests two formats. The sent date, " - " and the approval phrase
                // are joined first, then passed as the argument of ep_enviada_em.
                dataTextView.setText(getString(R.string.ep_enviada_em, nota.sentDate + " - " + getString(R.string.ep_aprovada_em, nota.resolutionDate)));
            } else {
                if (nota.resolutionDate != null) {
                    statusImageView.setImageResource(R.drawable.selo_nota_reprovada);
                    motivoTextView.setTextColor(getResources().getColor(R.color.nota_reprovada, null));
                    // The reason is lowercased in the default locale. It must be non-null whenever
                    // resolutionDate is set.
                    motivoTextView.setText(nota.reason.toLowerCase(Locale.getDefault()));
                    dataTextView.setText(getString(R.string.ep_enviada_em, nota.sentDate + " - " + getString(R.string.ep_reprovada_em, nota.resolutionDate)));
                } else {
                    dataTextView.setText(getString(R.string.ep_enviada_em, nota.sentDate));
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_nota));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
