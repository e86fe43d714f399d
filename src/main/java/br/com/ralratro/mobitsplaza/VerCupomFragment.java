/*
 * The screen is built in two stages. onCreate reads the arguments and starts the report request,
 * then onCreateView inflates ver_cupom_frag, and preencherTelaComCupom binds every view and
 * decides which sections are visible. For coupons that can have related ones,
 * baixarCuponsRelacionados prepares a CuponsRelacionadosConnection and posts a delayed
 * DelayedRunnable on the main looper. Its result arrives in conexaoRetornouComSucesso or
 * conexaoRetornouComErro, which fill or hide the horizontal related list. onDestroy cancels and
 * clears whichever of the two connection fields is still set.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import session.SessionManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Shows one coupon passed in the "cupom" argument. Creating the fragment reports the coupon once
 * through RelatorioCupomConnection, and related coupons are fetched only for types other than
 * "fidelidade" and "instantaneo". The host activity must implement CupomCallback.
 */
public class VerCupomFragment extends RalratroPlazaFragment implements conexoes.ConnectionListener {

    ImageView imagemCupom;
    /**
     * Set once in onCreate from the "cupom" argument; when null, the screen shows an error and the
     * inflated view is hidden, so nothing else reads it.
     */
    app.model.Cupom cupom;
    private conexoes.RelatorioCupomConnection conexaoRelatorioCupom;
    conexoes.CuponsRelacionadosConnection conexaoCuponsRelacionados;
    ProgressBar progressBar;
    private ProgressBar progressRecomendado;
    protected ScrollView scrollView;
    private TextView nomeLojaCupom;
    private TextView tituloCupom;
    private TextView observacaoCupom;
    private TextView campanhaCupom;
    private Button btResgatarCupom;
    private Button btTodosCupons;
    private RelativeLayout layoutImgCupom;
    private LinearLayout layoutImgCupomInstantaneo;
    private ImageView imagemCupomInstantaneo;
    private LinearLayout layoutImgCupomInstantaneoInfo;
    private ImageView imagemCupomInstantaneoInfo;
    private TextView descricaoCupomInstantaneo;
    private TextView tituloCupomInstantaneo;
    private LinearLayout layoutCupomEsgotado;
    private LinearLayout layoutCupomRelacionado;
    private TextView pontos;
    private TextView tituloCupomRelacionado;
    /**
     * Filled by the related-coupons success callback and emptied on error; stays null until a
     * response arrives.
     */
    private ArrayList<app.model.Cupom> cuponsRelacionados;
    protected RecyclerView relacionadosRecyclerView;
    protected RecyclerView.LayoutManager relacionadosLayoutManager;
    protected app.adapter.DestaqueAdapter relacionadosAdapter;
    private LinearLayout divisoria;
    private Fragment frag = this;
    /**
     * Position from the "posicao" argument, -1 when the argument is absent.
     */
    private int posicaoNaLista;
    /**
     * Reset to false in onCreate and set to true in onStop, so onStart can tell a return from
     * background apart from the first start.
     */
    private boolean foiParaBackground;
    CupomCallback listener;
    /**
     * Copied from the "contador" argument (0 without arguments); related coupons are fetched only
     * while it is 3 or less.
     */
    private int contador;
    private LinearLayout layoutBtnsCupom;
    private Button btAbrirDetalhesCupom;
    protected Context context;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.cupom = getArguments().getParcelable("cupom");
        }
        // The separate null check is needed because getArguments may return null, and then
        // contador falls back to 0.
        this.contador = getArguments() != null ? getArguments().getInt("contador") : 0;
        // Without a coupon, an error Snackbar is shown on the activity's ver_cupom_layout with
        // ActivityFinishCallback code 3 attached, and no report request is made.
        if (this.cupom == null) {
            Snackbar snackbar = Snackbar.make(requireActivity().findViewById(R.id.ver_cupom_layout), getString(R.string.erro_buscar_cupom), Snackbar.LENGTH_LONG);
            snackbar.addCallback(new ActivityFinishCallback(3, this));
            snackbar.show();
        } else {
            // getArguments cannot be null here, because cupom could only have been set from it.
            this.posicaoNaLista = getArguments().getInt("posicao", -1);
            this.foiParaBackground = false;
            // This runs on every onCreate, so a fragment recreated after a configuration change
            // sends the report again.
            this.conexaoRelatorioCupom = new conexoes.RelatorioCupomConnection(this, SessionManager.getSession(requireActivity()), this.cupom.id);
            this.conexaoRelatorioCupom.executar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ver_cupom_frag, container, false);
        // The hidden empty view keeps preencherTelaComCupom from dereferencing a null cupom.
        if (cupom == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        } else {
            return preencherTelaComCupom(rootView);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so that baixarCuponsRelacionados, the layout manager and the adapter
        // can use this context later.
        this.context = context;
        super.onAttach(context);
        // The host must implement CupomCallback. Any other activity fails here with a
        // ClassCastException instead of later.
        try {
            listener = (CupomCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " deve implementar FuncoesLojaListener");
        }
    }

    public void baixarCuponsRelacionados() {
        // Gate on the argument counter, e.g. contador 3 still fetches while 4 skips the request
        // and leaves the related section as the layout defines it.
        if (contador <= 3) {
            progressRecomendado.setVisibility(View.VISIBLE);
            conexaoCuponsRelacionados = new conexoes.CuponsRelacionadosConnection(this, SessionManager.getSession(context));
            // The coupon id is sent as its decimal text, e.g. 157 becomes "157".
            conexaoCuponsRelacionados.cupomId = Integer.toString(cupom.id);
            Handler handler = new Handler(Looper.getMainLooper());
            // The connection is only built here; executar is not called in this method, and the
            // posted DelayedRunnable with code 5 runs on the main thread 500 ms later.
            handler.postDelayed(new DelayedRunnable(5, this), 500);
        }
    }

    @Override
    public void conexaoRetornouComSucesso(conexoes.ConexaoResultado conexao) {
        if (conexao instanceof conexoes.CuponsRelacionadosConnection) {
            progressRecomendado.setVisibility(View.GONE);
            // The result must be a map whose "cupons" key holds an ArrayList of Cupom, because
            // size() is called on it with no null check.
            Map<String, Object> dados = (Map<String, Object>) conexao.getResultado();
            cuponsRelacionados = (ArrayList<app.model.Cupom>) dados.get("cupons");
            // The loading spinner is hidden first in both cases; a non-empty list shows the
            // section and its title with a fresh adapter, and an empty list hides the whole
            // section.
            if (cuponsRelacionados.size() != 0) {
                layoutCupomRelacionado.setVisibility(View.VISIBLE);
                tituloCupomRelacionado.setVisibility(View.VISIBLE);
                relacionadosAdapter = getDestaquesAdapter(cuponsRelacionados);
                RecyclerView recyclerView = relacionadosRecyclerView;
                recyclerView.setAdapter(relacionadosAdapter);
            } else {
                layoutCupomRelacionado.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void conexaoRetornouComErro(conexoes.ConexaoResultado conexao) {
        // The report connection is ignored by both callbacks; only a related-coupons failure hides
        // the section and empties any list loaded earlier.
        if (conexao instanceof conexoes.CuponsRelacionadosConnection) {
            layoutCupomRelacionado.setVisibility(View.GONE);
            if (cuponsRelacionados != null) {
                cuponsRelacionados.clear();
            }
        }
    }

    public View preencherTelaComCupom(View rootView) {
        // Every later use of layoutBtnsCupom checks it for null, so the code keeps working with a
        // layout that lacks the button row.
        scrollView = rootView.findViewById(R.id.scrollView_cupom);
        imagemCupom = rootView.findViewById(R.id.imagem_cupom);
        progressRecomendado = rootView.findViewById(R.id.progress_recomendado);
        progressBar = rootView.findViewById(R.id.imagem_cupom_progress);
        nomeLojaCupom = rootView.findViewById(R.id.nome_loja_cupom);
        tituloCupom = rootView.findViewById(R.id.titulo_cupom);
        observacaoCupom = rootView.findViewById(R.id.observacao_cupom);
        campanhaCupom = rootView.findViewById(R.id.campanha_cupom);
        btResgatarCupom = rootView.findViewById(R.id.resgatar_cupom);
        btTodosCupons = rootView.findViewById(R.id.todos_cupons);
        layoutImgCupom = rootView.findViewById(R.id.layout_para_foto_cupom);
        layoutImgCupomInstantaneo = rootView.findViewById(R.id.layout_cupom_instantaneo);
        imagemCupomInstantaneo = rootView.findViewById(R.id.logo_cupom_instantaneo);
        tituloCupomInstantaneo = rootView.findViewById(R.id.titulo_cupom_instantaneo);
        layoutImgCupomInstantaneoInfo = rootView.findViewById(R.id.layout_cupom_instantaneo_info);
        imagemCupomInstantaneoInfo = rootView.findViewById(R.id.logo_cupom_instantaneo_info);
        descricaoCupomInstantaneo = rootView.findViewById(R.id.texto_cupom_instantaneo);
        layoutCupomEsgotado = rootView.findViewById(R.id.layout_cupom_esgotado);
        layoutCupomRelacionado = rootView.findViewById(R.id.layout_cupom_relacionado);
        tituloCupomRelacionado = rootView.findViewById(R.id.titulo_cupom_recomendado);
        pontos = rootView.findViewById(R.id.pontos);
        divisoria = rootView.findViewById(R.id.divisor);
        relacionadosRecyclerView = rootView.findViewById(R.id.recycle_view_cupom_recomendado);
        layoutBtnsCupom = rootView.findViewById(R.id.layout_btns_cupom);
        btAbrirDetalhesCupom = rootView.findViewById(R.id.bt_abrir_detalhes_cupom);

        // Horizontal, not reversed, so the related coupons scroll sideways in one row.
        relacionadosLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        relacionadosRecyclerView.setLayoutManager(relacionadosLayoutManager);

        //imagem
        if (cupom.imagemUrl != null && !cupom.imagemUrl.isEmpty()) {
            // The image path is appended to the base URL with no separator added, so imagemUrl
            // must already carry any slash it needs; MultiPurposeCallback code 8 receives the load
            // outcome.
            imagemCupom.setBackgroundResource(android.R.color.transparent);
            imagemCupom.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.borda_rodape_imagem_cupom));
            Picasso loader = Picasso.get();
            String url = RalratroPlazaApplication.getBaseUrl() + cupom.imagemUrl;
            RequestCreator request = loader.load(Uri.parse(url));
            request.into(imagemCupom, new MultiPurposeCallback(8, this));
        } else {
            layoutImgCupom.setVisibility(View.GONE);
        }
        // The instant-coupon artwork and texts are set for every coupon, but their layouts become
        // visible below only when tipo is "instantaneo".
        imagemCupomInstantaneo.setImageResource(R.drawable.ic_modelo_cupom);
        tituloCupomInstantaneo.setText(getString(R.string.cupom_instantaneo));
        imagemCupomInstantaneoInfo.setImageResource(R.drawable.ic_modelo_cupom);
        descricaoCupomInstantaneo.setText(getString(R.string.cupom_instantaneo_descricao));

        //loja
        if (cupom.loja != null) {
            nomeLojaCupom.setText(cupom.loja.nome);
            nomeLojaCupom.setVisibility(View.VISIBLE);
        } else {
            nomeLojaCupom.setVisibility(View.GONE);
        }

        //observacao
        if (cupom.observacao != null && !cupom.observacao.isEmpty()) {
            observacaoCupom.setText(cupom.observacao);
        } else {
            observacaoCupom.setVisibility(View.GONE);
        }

        //titulo
        if (cupom.titulo != null) {
            tituloCupom.setText(cupom.titulo);
            tituloCupom.setVisibility(View.VISIBLE);
        } else {
            tituloCupom.setVisibility(View.GONE);
        }

        //campanha
        if (cupom.campanha != null) {
            if (cupom.campanha.name != null) {
                // Word order depends on the device language, e.g. label "Campanha" and name
                // "Promo" give "Campanha Promo" in Portuguese and "Promo Campanha" otherwise.
                if (Locale.getDefault().getLanguage().equals("pt")) {
                    campanhaCupom.setText(getString(R.string.cupom_campanha)+ " "+ cupom.campanha.name);
                } else {
                    campanhaCupom.setText(cupom.campanha.name +" "+ getString(R.string.cupom_campanha));
                }
                campanhaCupom.setVisibility(View.VISIBLE);
            } else {
                campanhaCupom.setVisibility(View.GONE);
            }
        } else {
            campanhaCupom.setVisibility(View.GONE);
            if (layoutBtnsCupom != null){
                // Without a campaign, the button row gets a 30 bottom margin; LayoutParams margins
                // are raw pixels, not dp.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutBtnsCupom.getLayoutParams();
                params.bottomMargin = 30;
                layoutBtnsCupom.setLayoutParams(params);
            }
        }

        // The points text goes through the pontos_fidelidade format string with the coupon's
        // loyalty points.
        if (cupom.temPontosFidelidade()) {
            pontos.setText(String.format(getString(R.string.pontos_fidelidade), cupom.getPontosFidelidade()));
            pontos.setVisibility(View.VISIBLE);
        } else {
            pontos.setVisibility(View.GONE);
        }

        // tipo must be non-null, since equals is called on it here and twice more below.
        if (cupom.tipo.equals("instantaneo")) {
            layoutImgCupomInstantaneo.setVisibility(View.VISIBLE);
            layoutImgCupomInstantaneoInfo.setVisibility(View.VISIBLE);
        }

        // A sold-out coupon hides the redeem button and shows the sold-out panel; otherwise the
        // redeem button gets VerCupomClickListener code 0.
        if (cupom.esgotado) {
            btResgatarCupom.setVisibility(View.GONE);
            layoutCupomEsgotado.setVisibility(View.VISIBLE);
        } else {
            layoutCupomEsgotado.setVisibility(View.GONE);
            btResgatarCupom.setVisibility(View.VISIBLE);
            btResgatarCupom.setOnClickListener(new VerCupomClickListener(this, 0));
        }

        btTodosCupons.setOnClickListener(new VerCupomClickListener(this, 1));

        // Loyalty and instant coupons get the tinted background and lose the divider, the
        // all-coupons button and the related section; other types request related coupons, still
        // subject to the contador gate.
        if (cupom.tipo.equals("fidelidade") || cupom.tipo.equals("instantaneo")) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.fundo_tela_cupom, null));
            divisoria.setVisibility(View.GONE);
            btTodosCupons.setVisibility(View.GONE);
            layoutCupomRelacionado.setVisibility(View.GONE);
        } else {
            btTodosCupons.setVisibility(View.VISIBLE);
            baixarCuponsRelacionados();
        }

        //texto do botao de detalhes
        if (cupom.textoBotao != null && !cupom.textoBotao.isEmpty()) {
            // The lower_case_text_button resource decides lowercasing for both a custom label and
            // the default titulo_url_cupom label.
            if (getResources().getBoolean(R.bool.lower_case_text_button)) {
                btAbrirDetalhesCupom.setText(cupom.textoBotao.toLowerCase());
            } else {
                btAbrirDetalhesCupom.setText(cupom.textoBotao);
            }
        } else {
            btAbrirDetalhesCupom.setText(R.string.titulo_url_cupom);
            if (getResources().getBoolean(R.bool.lower_case_text_button)) {
                btAbrirDetalhesCupom.setText(btAbrirDetalhesCupom.getText().toString().toLowerCase());
            }
        }

        //botao de url do cupom, exibido apenas quando ha url
        if ((cupom.url != null)) {
            // Only a non-empty url gets the details listener (code 2). When the coupon is also
            // sold out, the button's bottom margin drops to 0 because the redeem button below it
            // is hidden.
            if (!(TextUtils.isEmpty(cupom.url))) {
                btAbrirDetalhesCupom.setOnClickListener(new VerCupomClickListener(this, 2));
                if (cupom.esgotado) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btAbrirDetalhesCupom.getLayoutParams();
                    params.bottomMargin = 0;
                    btAbrirDetalhesCupom.setLayoutParams(params);
                }
            } else {
                btAbrirDetalhesCupom.setVisibility(View.GONE);
                // With no url and a sold-out coupon, both buttons in the row are hidden, so the
                // whole row is removed.
                if(cupom.esgotado){
                    if (layoutBtnsCupom != null) {
                        layoutBtnsCupom.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            btAbrirDetalhesCupom.setVisibility(View.GONE);
            if (cupom.esgotado) {
                if (layoutBtnsCupom != null) {
                    layoutBtnsCupom.setVisibility(View.GONE);
                }
            }
        }

        // insere margem nos botoes de cupons sem campanha, sem loja e sem botao de detalhes
        if (campanhaCupom.getText().toString().isEmpty() && btAbrirDetalhesCupom.getVisibility() == View.GONE
                && nomeLojaCupom.getText().toString().isEmpty() && !cupom.esgotado && !cupom.tipo.equals("instantaneo")) {
            // This block reads the view state set above, so it must stay after it. The campaign
            // text is empty when no campaign name was set, and the store name is empty when loja
            // is null. With the row present it gets 35 px top and bottom margins; without the row,
            // the redeem button, which is visible because the coupon is not sold out, gets a 70 px
            // bottom margin.
            if (layoutBtnsCupom != null){
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutBtnsCupom.getLayoutParams();
                    params.topMargin = 35;
                    params.bottomMargin = 35;
                    layoutBtnsCupom.setLayoutParams(params);
            } else if(btResgatarCupom.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btResgatarCupom.getLayoutParams();
                    params.bottomMargin = 70;
                    btResgatarCupom.setLayoutParams(params);
            }
        }
        return rootView;
    }

    public app.adapter.DestaqueAdapter getDestaquesAdapter(ArrayList<app.model.Cupom> cupons) {
        // The raw ArrayList cast matches the adapter's constructor; screen density is passed so
        // the adapter can scale its items.
        return new app.adapter.DestaqueAdapter(context, (ArrayList) cupons, getResources().getDisplayMetrics().density);
    }

    public void irParaTodosOsCupons() {
        // Only the runtime class of the object returned by instanciar is used, so the Intent
        // targets whatever ListarCuponsActivity class apiClient supplies.
        Object telaCupons = RalratroPlazaApplication.apiClient.instanciar(ListarCuponsActivity.class);
        Intent vaiParaCupons = new Intent(getContext(), telaCupons.getClass());
        vaiParaCupons.putExtra("flag_fechar_busca", true);
        // CLEAR_TOP with SINGLE_TOP closes the screens above an existing coupon list and reuses
        // that instance instead of stacking a new one.
        vaiParaCupons.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(vaiParaCupons);
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.getClass();
        if (foiParaBackground) {
            listener.getClass();
        }
    }

    @Override
    public void onStop() {
        foiParaBackground = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Both connections are cancelled and cleared before super.onDestroy; each is null-checked
        // because the report is skipped without a coupon and the related fetch runs only for some
        // types.
        if (conexaoRelatorioCupom != null) {
            conexaoRelatorioCupom.cancelar();
            conexaoRelatorioCupom = null;
        }
        if (conexaoCuponsRelacionados!= null) {
            conexaoCuponsRelacionados.cancelar();
            conexaoCuponsRelacionados = null;
        }
        super.onDestroy();
        listener.getClass();
    }
}
