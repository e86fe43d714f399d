/*
 * Shows the QR code of one promotion in a square three quarters of the screen width wide. onCreate
 * sizes the container and footer, takes the Promocao from the saved state or the launching intent,
 * and calls carregarQrCode. That method builds the image URL with a size parameter and hands the
 * download to ImageLoader with an ImageLoadListener. The Promocao is written back in
 * onSaveInstanceState, so a recreated activity shows the same code.
 */
package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.BaseAnalyticsActivity;

import common.ImageLoadListener;

import imaging.ImageLoader;

import app.model.Promocao;

import util.DateFormatter;

public class QrcodeActivity extends BaseAnalyticsActivity {
    public Promocao promocao;
    public TextViewCustomFont tituloTextView;
    public TextViewCustomFont subtituloTextView;
    public TextViewCustomFont rodapeTextView;
    public ImageView qrCodeImageView;
    public LinearLayout errorLayout;
    public LinearLayout qrCodeLayout;
    public LinearLayout loadingLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_promo);
        rodapeTextView = findViewById(R.id.textoRodape);
        tituloTextView = findViewById(R.id.tituloQrCode);
        subtituloTextView = findViewById(R.id.subtituloQrCode);
        qrCodeImageView = findViewById(R.id.imagemQrCode);
        errorLayout = findViewById(R.id.erroQrcodeLayout);
        qrCodeLayout = findViewById(R.id.qrcodeLayout);
        loadingLayout = findViewById(R.id.carregandoQrcdeLayout);
        ViewGroup.LayoutParams layoutParams = qrCodeLayout.getLayoutParams();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Example: a 1080 px wide screen gives an 810 × 810 px container, and the footer gets the
        // same 810 px width so it lines up beneath it.
        int qrSizePixels = width * 3 / 4;
        layoutParams.width = qrSizePixels;
        layoutParams.height = qrSizePixels;
        qrCodeLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams rodapeLayoutParams = rodapeTextView.getLayoutParams();
        rodapeLayoutParams.width = qrSizePixels;
        rodapeTextView.setLayoutParams(rodapeLayoutParams);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (getIntent() != null) {
            promocao = getIntent().getParcelableExtra("promocao");
            // When the activity is recreated, the saved Promocao replaces the intent extra.
            if (savedInstanceState != null) {
                promocao = savedInstanceState.getParcelable("promocao");
            }
            if (promocao != null) {
                toolbar.setTitle(promocao.titulo);
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // carregarQrCode dereferences promocao directly, so a Promocao must be present by this
            // point.
            carregarQrCode();
        }
    }

    public final void carregarQrCode() {
        // The size is the container height minus 16 and is appended with "&", so qrCodeUrl is
        // expected to already carry a query string. Example: 810 gives "&size=794".
        String qrUrl = promocao.qrCodeUrl + "&size=" + (qrCodeLayout.getLayoutParams().height - 16);
        errorLayout.setVisibility(View.GONE);
        tituloTextView.setText(promocao.nome);
        // Made visible before the null check, so the subtitle view is shown only when the
        // promotion has a subtitle.
        subtituloTextView.setVisibility(View.VISIBLE);
        subtituloTextView.setText(promocao.subtitulo);
        if(promocao.subtitulo == null){
            subtituloTextView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().carregar(qrUrl)
                .into(qrCodeImageView, new ImageLoadListener(17, this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stored before super so it is part of the saved Bundle that onCreate reads back.
        outState.putParcelable("promocao", promocao);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.registrarTela(this, getString(R.string.ep_ga_tela_qrcode));
    }
}
