/*
 * Renders one Filme, read from the "filme" argument, into the filme_frag layout and builds its
 * share text. onAttach requires the host to implement FilmeListener. onCreate reads the arguments,
 * and onCreateView fills the view at once through preencherTelaComFilme, so the argument has to be
 * present. Empty fields show the "unavailable" string or hide their view. The trailer thumbnail is
 * loaded with Picasso, and compartilhar is called from the host's menu.
 */
package br.com.ralratro.mobitsplaza;

import com.squareup.picasso.Picasso;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

import app.model.Filme;

public class FilmeFragment extends RalratroPlazaFragment {
    protected Filme filme;
    public FilmeListener mListener;
    private int posicaoNaLista;
    private boolean foiParaBackground;

    /**
     * The link is chosen in order: linkCompartilhamento if it is non-null, even when empty; then
     * link if it is non-empty; otherwise the shopping site address plus "/cinema". When
     * linkCompartilhamento is null, link must not be null.
     */
    private void escolherCompartilhamento() {
        String textoInformativoCompartilhamentoLink = getString(R.string.filme_em_cartaz_no, getString(R.string.nome_extenso_shopping));
        String linkWeb;

        if (filme.linkCompartilhamento != null) {
            linkWeb = filme.linkCompartilhamento;
        } else if (!filme.link.equalsIgnoreCase("")) {
            linkWeb = filme.link;
        } else {
            linkWeb = getString(R.string.url_shopping) + "/cinema";
        }

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(R.string.ga_filme)));
        bundle.putString("item_nome", truncarFirebase(filme.nome));
        bundle.putString("meio", truncarFirebase(getString(R.string.ga_sistema)));
        getmFirebaseAnalytics().logEvent("compartilhar", bundle);

        // Produces "name - info hashtag link"; for a movie named Duna that is "Duna - " followed
        // by the localized notice, the hashtag string and the chosen link, separated by spaces.
        String texto = String.format("%s - %s %s %s", filme.nome,
                textoInformativoCompartilhamentoLink,
                getString(R.string.hashtagappshopping),
                linkWeb);

        // The name is passed as the subject and the composed text as the body to the base class's
        // share helper.
        compartilhar(filme.nome, texto);
    }

    public void compartilhar() {
        escolherCompartilhamento();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (FilmeListener) context;
        } catch (ClassCastException e) {
            // The rethrown exception names the context that failed the cast.
            throw new ClassCastException(context + " deve implementar FuncoesFilmeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            filme = getArguments().getParcelable("filme");
            // posicao falls back to -1 when the key is missing.
            posicaoNaLista = getArguments().getInt("posicao", -1);
        }
        // Starts false on creation and is set to true in onStop.
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filme_frag, container, false);
        return preencherTelaComFilme(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.registrarTela(requireActivity(), requireActivity().getApplication().getString(R.string.ga_filme));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        foiParaBackground = true;
    }

    public void preencherPaisDoFilme(View view) {
        TextView filme_pais = (TextView) view.findViewById(R.id.filme_pais);

        if (filme_pais != null) {
            // Only this field uses a null-checked view, so a layout without it still renders.
            if (!TextUtils.isEmpty(filme.pais)) {
                filme_pais.setText(filme.pais);
            } else {
                filme_pais.setText(R.string.indisponivel);
            }
        }
    }

    public View preencherTelaComFilme(View view) {
        ImageView imagem = (ImageView) view.findViewById(R.id.imagem_principal_trailer_filme);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);

        // With an idTrailer, YouTube's standard-definition thumbnail address is built from it and
        // loaded by Picasso, with ActivityTaskHandler code 1 as the callback. Without one the
        // image is hidden.
        if (!TextUtils.isEmpty(filme.idTrailer)) {
            String url = "https://img.youtube.com/vi/".concat(filme.idTrailer).concat("/sddefault.jpg");
            Picasso.get().load(url).into(imagem, new ActivityTaskHandler(this, 1, imagem));
        } else {
            imagem.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(filme.nome)) {
            ((TextView) view.findViewById(R.id.filme_nome)).setText(filme.nome);
        } else {
            ((TextView) view.findViewById(R.id.filme_nome)).setText(R.string.indisponivel);
        }
        TextView filme_nome_original = (TextView) view.findViewById(R.id.filme_nome_original);
        // The original-name view is optional in the layout. When it exists but the value is empty,
        // the view is hidden rather than showing the "unavailable" string.
        if (filme_nome_original != null) {
            if (!TextUtils.isEmpty(filme.nomeOriginal)) {
                filme_nome_original.setText(filme.nomeOriginal);
            } else {
                filme_nome_original.setVisibility(View.GONE);
            }
        }
        TextView filme_genero_classificacao = (TextView) view.findViewById(R.id.filme_genero_classificacao);
        // The genre and rating text is computed twice, once to set it and once to decide whether
        // to hide an empty view.
        filme_genero_classificacao.setText(filme.getGeneroClassificacao(getActivity()));
        if (TextUtils.isEmpty(filme.getGeneroClassificacao(getActivity()))) {
            filme_genero_classificacao.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(filme.horario)) {
            ((TextView) view.findViewById(R.id.filme_horario)).setText(filme.horario);
        } else {
            ((TextView) view.findViewById(R.id.filme_horario)).setText(R.string.indisponivel);
        }
        // The ticket button appears only when the ticket address string is non-empty; its click
        // goes to ContaClickListener with code 0.
        if (!TextUtils.isEmpty(getString(R.string.url_ingresso_ponto_com))) {
            Button bt = (Button) view.findViewById(R.id.filme_bt_ingresso);
            bt.setVisibility(View.VISIBLE);
            bt.setOnClickListener(new ContaClickListener(0, this));
        }
        if (!TextUtils.isEmpty(filme.sinopse)) {
            ((TextView) view.findViewById(R.id.filme_sinopse)).setText(filme.sinopse);
        } else {
            ((TextView) view.findViewById(R.id.filme_sinopse)).setText(R.string.indisponivel);
        }
        if (!TextUtils.isEmpty(filme.elenco)) {
            ((TextView) view.findViewById(R.id.filme_elenco)).setText(filme.elenco);
        } else {
            ((TextView) view.findViewById(R.id.filme_elenco)).setText(R.string.indisponivel);
        }
        if (!TextUtils.isEmpty(filme.direcao)) {
            ((TextView) view.findViewById(R.id.filme_direcao)).setText(filme.direcao);
        } else {
            ((TextView) view.findViewById(R.id.filme_direcao)).setText(R.string.indisponivel);
        }
        preencherPaisDoFilme(view);
        // A duration of 0 counts as unknown. Otherwise, for example, 120 is passed as "120" into
        // the duracao_min format.
        if (filme.duracao != 0) {
            ((TextView) view.findViewById(R.id.filme_duracao)).setText(getString(R.string.duracao_min, String.valueOf(filme.duracao)));
        } else {
            ((TextView) view.findViewById(R.id.filme_duracao)).setText(R.string.indisponivel);
        }
        return view;
    }
}
