/*
 * Builds a coupon detail screen in code, with no layout file. It is a padded vertical column
 * holding an image frame, with a centered progress spinner over the image, followed by three text
 * lines. All views are attached before the coupon is checked, so a missing "cupom" extra leaves an
 * empty screen instead of failing. Picasso fetches the image from the application's base URL plus
 * the coupon's image path, with a ServiceHelper built from the spinner and this activity as the
 * load callback.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.view.View;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import app.work.model.ServiceHelper;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Detalhe de um cupom de estacionamento (extra "cupom"): imagem, titulo, descricao e validade.
 * Enquanto a imagem carrega um progresso e exibido; sem imagem o quadro dela some.
 */
public class VerCupomActivity extends AppCompatActivity {

    public MBCupomEstacionamentoWPS cupom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cupom = getIntent().getParcelableExtra(MBCupomEstacionamentoWPS.CUPOM);

        // Converts 16 dp to pixels. At density 2.0 this gives 32 px of padding on every side.
        int margem = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout conteudo = new LinearLayout(this);
        conteudo.setOrientation(LinearLayout.VERTICAL);
        conteudo.setPadding(margem, margem, margem, margem);

        FrameLayout quadroImagem = new FrameLayout(this);
        // The frame gets a resource id. It is the view hidden as a whole when the coupon has no
        // image.
        quadroImagem.setId(R.id.cupom_estacionamento_wrapper_img);
        ImageView imagem = new ImageView(this);
        imagem.setAdjustViewBounds(true);
        ProgressBar progresso = new ProgressBar(this);
        quadroImagem.addView(imagem);
        // The spinner is added after the image, so it is drawn above it, centered in the frame.
        quadroImagem.addView(progresso, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        conteudo.addView(quadroImagem);

        TextView titulo = new TextView(this);
        TextView descricao = new TextView(this);
        TextView validade = new TextView(this);
        conteudo.addView(titulo);
        conteudo.addView(descricao);
        conteudo.addView(validade);
        setContentView(conteudo);

        if (cupom == null) {
            return;
        }
        titulo.setText(cupom.getTitulo());
        descricao.setText(cupom.getDescricao());
        // The end date is shown exactly as the coupon returns it, with no date formatting.
        validade.setText(cupom.getDataFim());
        if (TextUtils.isEmpty(cupom.getUrlImagem())) {
            progresso.setVisibility(View.GONE);
            quadroImagem.setVisibility(View.GONE);
        } else {
            // The image path is appended to the base URL unchanged, so it must be relative to that
            // URL.
            Picasso.get().load(Uri.parse(RalratroPlazaApplication.getBaseUrl() + cupom.getUrlImagem()))
                    .into(imagem, new ServiceHelper(progresso, this, 7));
        }
    }
}
