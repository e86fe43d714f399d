/*
 * Shows one store's details in a fragment: onCreate reads the Loja parcelable and list position
 * from the arguments, and onCreateView inflates the layout and hands it to preencherTelaComLoja.
 * That method calls the inicializar and preencher helpers in a fixed order and ends with a
 * separator check that reads the contact views those helpers stored in fields. Action buttons get
 * LojaAcoesClickListener instances that carry an integer code, and the irPara methods start the
 * next screen through the host, which onAttach requires to be an EmptyMarker and the navigation
 * methods cast to LojaActivity. Favorites go through an EntidadeRepository created in
 * inicializarFavorito and reused by toggleFavorito. The promotion button starts a
 * BuscarPromocaoLojaConexao behind a progress dialog, and this fragment receives its result
 * through the ConexaoListener callbacks.
 */
package br.com.ralratro.mobitsplaza;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

import analytics.AnalyticsTracker;

import app.backnav.GeofenceHelper;

import conexoes.BuscarPromocaoLojaConexao;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;

import database.EntidadeRepository;
import dados.Favorito;

import app.model.ContatoEspecial;
import app.model.Loja;
import app.model.Promocao;

import session.SessionManager;

import push.TextBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento que exibe uma unica loja.
 */
public class LojaFragment extends RalratroPlazaFragment implements ConexaoListener {

    /**
     * Placed between segment and floor in preencherSegmentoPiso, so a segment "Moda" and a floor
     * "Piso 1" give "Moda - Piso 1".
     */
    private static final String SEPARADOR_PISOS = " - ";
    private ImageView btFavorito;
    /**
     * Store shown by this fragment, read from the "loja" argument in onCreate; every fill and
     * navigation method reads it, so it must be set before onCreateView runs.
     */
    public Loja loja;
    protected TextView descricaoLoja;
    protected TextView segmentoPisoLoja;
    protected Button siteLoja;
    protected Button emailLoja;
    protected LinearLayout contatosEspeciais;
    /**
     * Host activity stored in onAttach; the navigation methods cast it further to LojaActivity.
     */
    protected EmptyMarker mListener;
    protected String tipo_loja;
    /**
     * Assigned only when the store has phone text, otherwise left null, which isVisivel treats as
     * hidden when resolveDivisorias runs.
     */
    protected LinearLayout layoutTelefone;
    protected LinearLayout layoutWhatsapp;
    /**
     * Created in inicializarFavorito and reused by toggleFavorito for lookups, deletes, saves and
     * listing.
     */
    private EntidadeRepository provider; 
    /**
     * Whether the store is saved as a favorite; it picks the button image and the branch
     * toggleFavorito takes.
     */
    private boolean ehFavorita;
    private int posicaoNaLista;
    /**
     * Set in onStop and checked in onStart to tell a return from the background apart from the
     * first start.
     */
    private boolean foiParaBackground;
    /**
     * Result of the last promotion request, read by irParaPromocao.
     */
    private Promocao promocao;
    /**
     * Pending promotion request, kept so onDestroy can cancel it.
     */
    BuscarPromocaoLojaConexao conexao;
    /**
     * Progress dialog shown while the promotion request runs; either connection callback dismisses
     * it.
     */
    private ProgressDialog carregando;

    public void preencherTelefones(View v){
        // Builds the phone list only when the store has phone text, so otherwise the list keeps
        // its layout visibility and layoutTelefone stays null.
        if(!TextUtils.isEmpty(loja.getTelefonesTexto())) {
            preencherTelefones(loja, v);
        }
    }

    public void preencherWhatsapps(View v){
        if(!TextUtils.isEmpty(loja.getWhatsappsTexto())) {
            preencherWhatsapps(loja, v);
        }
    }

    /**
     * Makes the phone container visible and adds one inflated button per entry of loja.telefones,
     * labelled with the trimmed number; the listener gets the untrimmed string and code 0.
     */
    public void preencherTelefones(Loja loja, View v) {

        layoutTelefone = (LinearLayout) v.findViewById(R.id.listaTelefones);
        layoutTelefone.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(requireActivity());
        for (String telefone : loja.telefones) {
            // Inflated with a null parent, so the item joins the container only through the
            // addView call below.
            View view = layoutInflater.inflate(R.layout.item_telefone, null);
            Button btnTelefone = (Button) view.findViewById(R.id.bt_ir_telefone);
            btnTelefone.setText(telefone.trim());
            btnTelefone.setOnClickListener(new LojaContatoClickListener(this,telefone, 0));
            layoutTelefone.addView(view);
        }
    }

    /**
     * Works like the phone version, but over loja.whatsapps into the WhatsApp container, with
     * listener code 1.
     */
    public void preencherWhatsapps(Loja loja, View v) {

        layoutWhatsapp = (LinearLayout) v.findViewById(R.id.listaWhatsapps);
        layoutWhatsapp.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(requireActivity());
        for (String whatsapp : loja.whatsapps) {
            View view = layoutInflater.inflate(R.layout.item_whatsapp, null);
            Button btnWhatsapp = (Button) view.findViewById(R.id.bt_ir_whatsapp);
            btnWhatsapp.setText(whatsapp.trim());
            btnWhatsapp.setOnClickListener(new LojaContatoClickListener(this,whatsapp, 1));
            layoutWhatsapp.addView(view);
        }
    }

    /** Decide qual imagem deve ser usada no botao de favoritar, verificando qual estado a loja
     * se encontra. */
    private void decideImagemDoBotaoFavorito() {
        if (ehFavorita) {
            btFavorito.setImageResource(R.drawable.bt_st_menos_favorito);
        } else {
            btFavorito.setImageResource(R.drawable.bt_st_favorito);
        }
    }

    /** Envia a lista de favoritos do cliente para sincronizacao. */
    private void sincronizarFavoritos(List<Favorito> favoritos) {
        // Sends only when a GCM token exists; any exception is logged and swallowed so a failed
        // sync does not interrupt the favorite toggle that called it.
        try {
            if (RalratroPlazaApplication.getGcmToken(requireActivity()) != null) {
                TextBuilder.sincronizarFavoritos(RalratroPlazaApplication.getGcmToken(requireActivity()), favoritos,
                        SessionManager.obterCliente(requireActivity()));
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            Log.e("ERROR", String.valueOf(e.getMessage()), e);
        }
    }

    public void clickBtPromo() {
        // The dialog is created before the request starts, so the callbacks find it set;
        // cancelling it hands control to ActivityLoaderCancelListener with code 19.
        carregando = ProgressDialog.show(requireActivity(), null,
                getString(R.string.carregando), true);
        carregando.setCancelable(true);
        carregando.setOnCancelListener(new ActivityLoaderCancelListener(19,this));
        // The request is kept in a field for onDestroy, and this fragment is passed as the
        // listener that receives the result.
        conexao = new BuscarPromocaoLojaConexao(this, loja, SessionManager.obterCliente(requireActivity()));
        conexao.executar();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoResultado resultado) {
        // Dismisses only if still showing, since the user may already have cancelled it.
        if(carregando.isShowing()) {
            carregando.dismiss();
        }
        Snackbar.make(requireView(),
                R.string.erro_ao_buscar_promocao_loja,Snackbar.LENGTH_LONG).show();
        // Logged under the LojaActivity class name, with the connection's error message appended
        // to the resource text.
        Log.e(LojaActivity.class.getName(), getResources().getString(R.string.erro_conexao_promocoes_loja) + resultado.mensagemErro);
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        if(carregando.isShowing()) {
            carregando.dismiss();
        }
        // Only a promotion lookup result is cast to Promocao and opened; any other result only
        // closes the dialog.
        if(resultado instanceof BuscarPromocaoLojaConexao) {
            promocao = (Promocao)resultado.getResultado();
            irParaPromocao();
        }
    }

    /**
     * Fallback when there is no image URL: a frame drawable chosen by whether the store is a food
     * store, centred without scaling, with the progress spinner hidden.
     */
    public void exibirImagemPadrao(ImageView imageLoja, ProgressBar imageLojaProgress) {
        if(loja.ehAlimentacao) {
            imageLoja.setImageResource(R.drawable.moldura_foto_alimentacao_sem_borda);
        }else {
            imageLoja.setImageResource(R.drawable.moldura_foto_loja_sem_borda);
        }
        imageLoja.setScaleType(ImageView.ScaleType.CENTER);
        imageLojaProgress.setVisibility(View.GONE);
    }

    /**
     * Returning true makes preencherContatosEspeciais show the top divider on the first special
     * contact.
     */
    public boolean hasDivisoriaPrimeiraView() {
        return true;
    }

    public void inicializarBotaoCupom(View v) {
        // Looks the id up by name and continues only if it resolves to a non-zero id that exists
        // in this layout, so layouts without a coupon button are left untouched.
        int bt_ir_cupom_id = requireActivity().getResources()
                .getIdentifier("bt_ir_cupons", "id", getActivity().getPackageName());
        if (bt_ir_cupom_id != 0 && v.findViewById(bt_ir_cupom_id) != null) {
            ImageView btIrCupons = (ImageView) v.findViewById(R.id.bt_ir_cupons);
            // With coupons enabled the button is shown, clickable with code 2 if the store has
            // coupons and disabled otherwise; with coupons disabled app-wide it is hidden.
            if (RalratroPlazaApplication.isCouponEnabled()) {
                if (loja.temCupom) {
                    btIrCupons.setOnClickListener(new LojaAcoesClickListener(this,
                            2));
                } else {
                    btIrCupons.setEnabled(false);
                }
                btIrCupons.setVisibility(View.VISIBLE);
            } else {
                btIrCupons.setVisibility(View.GONE);
            }
        }
    }

    public void inicializarBotaoPlanta(View v) {
        ImageView btIrPlantaLoja = (ImageView) v.findViewById(R.id.bt_ir_planta_loja);
        // A zero latitude or longitude counts as no location, so the button is disabled.
        if (loja.latitude != 0.0f && loja.longitude != 0.0f) {
            btIrPlantaLoja.setOnClickListener( new LojaAcoesClickListener(this,
                    4));
        } else {
            btIrPlantaLoja.setEnabled(false);
        }
        // The floor plan kind comes from the TIPO_PLANTA manifest meta-data and stays 0 if reading
        // it throws.
        int tipoPlanta = 0;
        try {
            ApplicationInfo app = requireActivity().getPackageManager().getApplicationInfo(
                    requireActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // getInt returns the default when the key is absent, so a missing entry yields the
            // planta_maps integer.
            tipoPlanta = bundle.getInt("TIPO_PLANTA", requireActivity().getResources().getInteger(R.integer.planta_maps));
        } catch (Exception e) {}
        // For the planta_zapt kind a store without lojaPlanta is disabled, even when it has
        // coordinates.
        if(tipoPlanta == requireActivity().getResources().getInteger(R.integer.planta_zapt)
                && loja.lojaPlanta == null) {
            btIrPlantaLoja.setEnabled(false);
        }
    }

    public void inicializarBotaoPromo(View v) {
        ImageView btIrPromos = (ImageView) v.findViewById(R.id.bt_ir_promos);
        // The promotion button works only for stores with temPromocao, using code 6.
        if (loja.temPromocao) {
            btIrPromos.setOnClickListener(new LojaAcoesClickListener(this, 6));
        } else {
            btIrPromos.setEnabled(false);
        }
    }

    public void inicializarFavorito(View v) {
        // The repository is created before the feature check, so the field is set whenever this
        // method runs.
        provider = new EntidadeRepository(requireActivity().getApplicationContext());

        if(RalratroPlazaApplication.isFavoritesEnabled()) {
            try {
                // A stored record for this store id marks it as favorite; on a lookup error the
                // failure is logged and ehFavorita keeps its prior value, false on first use.
                Favorito rec = provider.buscarPorIdLoja(loja.id);
                if (rec == null) {
                    ehFavorita = false;
                } else {
                    ehFavorita = true;
                }
            } catch (ErroAoBuscarEntidadeException e) {
                Log.e(LojaFragment.class.getName(),
                        getResources().getString(R.string.erro_buscar_favorito));
                e.printStackTrace();
            }

            btFavorito = (ImageView) v.findViewById(R.id.bt_favoritar_loja);
            // Layouts without the favorite button are tolerated; the image is set from ehFavorita
            // before the listener with code 3 is attached.
            if (btFavorito != null) {
                decideImagemDoBotaoFavorito();
                btFavorito.setOnClickListener(
                        new LojaAcoesClickListener(this, 3));
            }
        }
    }

    public void inicializarImagem(View v) {
        ImageView imageLoja = (ImageView) v.findViewById(R.id.imagem_loja);
        ProgressBar imageLojaProgress = (ProgressBar) v.findViewById(R.id.imagem_loja_progress);
        // With an image URL, the frame background is set and Picasso loads the image with a
        // transparent placeholder, passing GeofenceHelper the progress bar and image view as the
        // load callback.
        if (!TextUtils.isEmpty(loja.urlImagem)) {
            ImageView imageFundoLoja = (ImageView)v.findViewById(R.id.imagem_fundo_loja);
            imageFundoLoja.setImageResource(R.drawable.moldura_fotos);
            Picasso imageLoader = Picasso.get();
            // The store's image path is appended to the app base URL as it is, so it has to be
            // relative to that base.
            Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + loja.urlImagem);
            RequestCreator imageRequest = imageLoader.load(uri);
            imageRequest.placeholder(android.R.color.transparent);
            imageRequest.into(imageLoja, new GeofenceHelper(this, imageLojaProgress, imageLoja, 22));
        } else {
            exibirImagemPadrao(imageLoja, imageLojaProgress);
        }
    }

    public void inicializarVitrine(View v) {
        ImageView btIrVitrineLoja = (ImageView) v.findViewById(R.id.bt_ir_vitrine_loja);
        // Food stores show the menu icon instead of the showcase icon; in both cases the button
        // works only when temVitrine is set, using code 5.
        if (loja.ehAlimentacao) {
            btIrVitrineLoja.setImageResource(R.drawable.bt_st_cardapio);
        } else {
            btIrVitrineLoja.setImageResource(R.drawable.bt_st_vitrine);
        }
        if (loja.temVitrine) {
            btIrVitrineLoja.setOnClickListener(
                    new LojaAcoesClickListener(this, 5));
        } else {
            btIrVitrineLoja.setEnabled(false);
        }
    }

    /**
     * Abre a tela de cupons da loja.
     */
    public void irParaCupons() {
        // resolverTela returns an object whose runtime class becomes the activity to launch for
        // the coupon list.
        Context lojaActivity = (LojaActivity) mListener;
        Loja loja = this.loja;
        Intent intent = new Intent(lojaActivity.getApplicationContext(),
                RalratroPlazaApplication.apiClient.resolverTela(ListarCuponsTipoActivity.class).getClass());
        // veioDaLoja tells the next screen it was opened from a store.
        intent.putExtra("loja", loja);
        intent.putExtra("veioDaLoja", true);
        lojaActivity.startActivity(intent);
    }

    /**
     * Vai para a tela da planta.
     */
    public void irParaPlanta() {
        Loja loja = this.loja;
        LojaActivity directToParent = (LojaActivity) mListener;
        Intent intent = NavigationHelpers.createPlantaIntent(directToParent);
        // CLEAR_TOP with SINGLE_TOP reuses a floor plan activity already in the task, clearing the
        // activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("loja_planta", loja.lojaPlanta);
        intent.putExtra("loja", loja);
        directToParent.startActivity(intent);
    }

    /**
     * Abre a tela da promocao recebida, ou fecha a activity caso ela tenha sido aberta a partir
     * de uma promocao.
     */
    public void irParaPromocao() {
        LojaActivity activity = (LojaActivity) mListener;
        Promocao promocao = this.promocao;
        // When the store screen was opened from a promotion, finishing goes back to it instead of
        // opening a second promotion screen.
        if (activity.veioDaPromo) {
            activity.finish();
        } else {
            Intent intent = new Intent(activity.getApplicationContext(),
                    RalratroPlazaApplication.apiClient.resolverTela(PromocaoActivity.class).getClass());
            intent.putExtra("promocao", promocao);
            intent.putExtra("veioDaLoja", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Leva o cliente a lista de ofertas da loja.
     */
    public void irParaVitrine() {
        boolean ehCardapio = loja.ehAlimentacao;
        // The offers list class is resolved through apiClient, and the store goes along in the
        // intent.
        Context principalActivity = (LojaActivity) mListener;
        Intent intent = new Intent(principalActivity.getApplicationContext(),
                RalratroPlazaApplication.apiClient.resolverTela(ListarOfertasActivity.class).getClass());
        intent.putExtra("loja", loja);
        intent.putExtra("veioDaLoja", true);
        principalActivity.startActivity(intent);
    }

    /**
     * Null counts as not visible, which covers contact fields that stay unassigned because their
     * fill method returned early.
     */
    public boolean isVisivel(View v) {
        if (v != null) {
            return v.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement EmptyMarker, rather than later on a
        // click.
        try {
            mListener = (EmptyMarker) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present; a missing position defaults to -1.
        loja = getArguments().getParcelable("loja");
        tipo_loja = getString(R.string.ga_loja);
        posicaoNaLista = getArguments().getInt("posicao", -1);
        // Reset on creation so the first onStart is not treated as a return from the background.
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.loja_frag, container, false);
        return preencherTelaComLoja(v);
    }

    @Override
    public void onDestroy() {
        // Cancels and drops the pending promotion request when the fragment is destroyed.
        if (conexao != null) {
            conexao.cancelar();
            conexao = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the store screen name on each resume.
        AnalyticsTracker.registrarTela(requireActivity(), tipo_loja);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(foiParaBackground) {
            mListener.getClass();
        }
    }

    @Override
    public void onStop() {
        // Marks the fragment as backgrounded before the stop proceeds, so the next onStart sees
        // it.
        foiParaBackground = true;
        super.onStop();
    }

    public void preencherContatosEspeciais(View v) {
        ArrayList<ContatoEspecial> contatos_especiais = loja.contatosEspeciais;
        // Nothing is built for a null or empty list; otherwise a fresh vertical container gets one
        // button per contact with code 1 and is inserted at index 0 of the special contacts
        // layout.
        if(contatos_especiais != null && !contatos_especiais.isEmpty()) {
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.contatos_especiais_layout);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Builds a new container each call, so a second call adds another block instead of
            // refilling the first.
            setContatosEspeciaisView();
            boolean isPrimeira = hasDivisoriaPrimeiraView();
            for (ContatoEspecial contato : contatos_especiais) {
                View contatoEspecialView = layoutInflater.inflate(R.layout.item_contato_especial, null);
                // Only the first item shows its top divider, and only when
                // hasDivisoriaPrimeiraView allows it.
                if (isPrimeira) {
                    contatoEspecialView.findViewById(R.id.divisor_superior).setVisibility(View.VISIBLE);
                    isPrimeira = false;
                }
                Button btnIrContatoEspecial = (Button) contatoEspecialView.findViewById(R.id.bt_ir_contato_especial);
                btnIrContatoEspecial.setText(contato.nome);
                btnIrContatoEspecial.setOnClickListener(new ContatoEspecialClickListener(this,1, contato));
                contatosEspeciais.addView(contatoEspecialView);
            }
            layout.addView(contatosEspeciais, 0);
        }
    }

    /**
     * Preenche a descrição da loja, ou esconde o campo quando ela não existir.
     */
    public void preencherDescricao(View v) {
        descricaoLoja = (TextView)v.findViewById(R.id.descricao_loja);
        if(!TextUtils.isEmpty(loja.descricao)) {
            descricaoLoja.setText(loja.descricao);
        } else {
            descricaoLoja.setVisibility(View.GONE);
        }
    }

    public void preencherEmail(View v) {
        emailLoja = (Button) v.findViewById(R.id.bt_ir_email_loja);
        if(!TextUtils.isEmpty(loja.email)) {
            emailLoja.setText(loja.email);
            emailLoja.setOnClickListener(new LojaAcoesClickListener(this, 1));
        } else {
            emailLoja.setVisibility(View.GONE);
        }
        // The separator copies the button's visibility, so both disappear together when there is
        // no email.
        View dividerEmail = v.findViewById(R.id.email_separador);
        dividerEmail.setVisibility(emailLoja.getVisibility());
    }

    public void preencherSegmentoPiso(View v) {
        segmentoPisoLoja = (TextView)v.findViewById(R.id.segmento_piso_loja);
        // With both parts set, the text becomes segment, separator and floor; with only a floor,
        // the separator and floor are appended to the text the view already holds.
        if(!TextUtils.isEmpty(loja.segmento)) {
            segmentoPisoLoja.setText(loja.segmento);
        }
        if(!TextUtils.isEmpty(loja.getPiso())) {
            segmentoPisoLoja.setText(segmentoPisoLoja.getText() + SEPARADOR_PISOS + loja.getPiso());
        }
        // Hidden only when both the segment and the floor are empty.
        if(TextUtils.isEmpty(loja.segmento) && TextUtils.isEmpty(loja.getPiso())){
            segmentoPisoLoja.setVisibility(View.GONE);
        }
    }

    public void preencherSite(View v) {
        siteLoja = (Button) v.findViewById(R.id.bt_ir_site_loja);
        if(!TextUtils.isEmpty(loja.site)) {
            siteLoja.setText(loja.site);
            siteLoja.setOnClickListener(new LojaAcoesClickListener(this, 0));
        } else {
            siteLoja.setVisibility(View.GONE);
        }
        View dividerSite = v.findViewById(R.id.site_separador);

        // The separator follows the site button, so both are hidden together when there is no
        // site.
        dividerSite.setVisibility(siteLoja.getVisibility());

    }

    public View preencherTelaComLoja(View v) {
        // Buttons are set up first and text fields after them; the separator check comes last
        // because it reads the site, email, phone and WhatsApp fields assigned by the fill
        // methods.
        inicializarFavorito(v);
        inicializarVitrine(v);
        inicializarBotaoPlanta(v);
        inicializarBotaoPromo(v);
        inicializarImagem(v);
        inicializarBotaoCupom(v);

        TextView nomeLoja = (TextView)v.findViewById(R.id.nome_loja);
        if(!TextUtils.isEmpty(loja.nome)) {
            nomeLoja.setText(loja.nome);
        } else {
            nomeLoja.setVisibility(View.GONE);
        }
        preencherSegmentoPiso(v);
        preencherTelefones(v);
        preencherWhatsapps(v);
        preencherSite(v);
        preencherEmail(v);
        preencherDescricao(v);
        preencherContatosEspeciais(v);

        // Catching NoSuchFieldError lets the view still be returned when the R.id field
        // cannot be resolved at run time. In that case the separator is left as the layout defines
        // it.
        try {
            View loja_separador = v.findViewById(R.id.loja_separador);
            if(loja_separador != null) {
                // o separador so aparece se alguma linha de contato estiver visivel
                loja_separador.setVisibility(View.GONE);
                resolveDivisorias(v, loja_separador);
            }
        } catch (NoSuchFieldError e) {
        }

        return v;
    }

    public void resolveDivisorias(View v, View loja_separador) {
        // Shows the separator if at least one of the four contact views exists and is visible.
        if (isVisivel(emailLoja) || isVisivel(siteLoja) || isVisivel(layoutTelefone) || isVisivel(layoutWhatsapp)) {
            loja_separador.setVisibility(View.VISIBLE);
        }
    }

    public void setContatosEspeciaisView() {
        // Vertical, full width and wrapped height, with only a bottom margin.
        contatosEspeciais = new LinearLayout(getActivity());
        contatosEspeciais.setOrientation(LinearLayout.VERTICAL);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
        int marginBottom = (int)getResources().getDimension(R.dimen.margin_contatos_especiais);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, marginBottom);
        contatosEspeciais.setLayoutParams(params);
    }

    /**
     * Adiciona ou remove o favorito à partir do clique neste botão.
     */
    public void toggleFavorito() {
        // verifica se ja é favorita
        if (ehFavorita) {
            // se é favorita, remove dos favoritos
            try {
                // The "favoritar" event with the negative outcome is logged before the removal, so
                // it is sent even if the removal fails.
                Bundle enviarParametros = new Bundle();
                enviarParametros.putString("categoria", truncarFirebase(getString(R.string.ga_loja)));

                enviarParametros.putString("item_nome", truncarFirebase(loja.nome));
                enviarParametros.putString("acao",truncarFirebase(getString(R.string.ga_sucesso_nao)));
                getmFirebaseAnalytics().logEvent("favoritar", enviarParametros);

                // Looks the record up again to get its own id, since only the store id is kept
                // here.
                Favorito favorito = provider.buscarPorIdLoja(loja.id);
                provider.excluir(favorito.id);
                Snackbar.make(requireView(),R.string.loja_nao_favorita,Snackbar.LENGTH_SHORT).show();
                // Set only after a successful delete, so a failed lookup or delete leaves it true.
                ehFavorita = false;
                // The whole stored list, not just this change, is sent for sync.
                List<Favorito> todosOsFavoritos = provider.listar();
                sincronizarFavoritos(todosOsFavoritos);
                mListener.getClass();

            } catch (ErroAoBuscarEntidadeException e) {
                Log.e(LojaFragment.class.getName(),
                        getResources().getString(R.string.erro_buscar_favorito));
                e.printStackTrace();
            } catch (ErroAoExcluirEntidadeException e) {
                Log.e(LojaFragment.class.getName(),
                        getResources().getString(R.string.erro_excluir_favorito));
                e.printStackTrace();
            } catch (ErroAoListarEntidadesException e) {
                Log.e(LojaFragment.class.getName(),
                        getResources().getString(R.string.erro_listar_favoritos));
                e.printStackTrace();
            }
        } else {
            // se não é, salva nos favoritos
            try {
                Bundle enviarParametros = new Bundle();
                enviarParametros.putString("categoria", truncarFirebase(getString(R.string.ga_loja)));
                enviarParametros.putString("item_nome", truncarFirebase(loja.nome));
                enviarParametros.putString("acao",truncarFirebase(getString(R.string.ga_sucesso_sim)));
                getmFirebaseAnalytics().logEvent("favoritar", enviarParametros);

                // Builds the record from the store; a null logo URL is saved as an empty string
                // and the food flag as 1 or 0.
                Favorito favorito = new Favorito();
                favorito.idLoja = loja.id;
                favorito.nome = loja.nome;
                String urlLogo = loja.urlLogo;
                if(urlLogo == null) {
                    favorito.urlLogo = "";
                } else {
                    favorito.urlLogo = urlLogo;
                }
                favorito.alimentacao = loja.ehAlimentacao ? 1 : 0;
                provider.salvar(favorito);
                Snackbar.make(requireView(),R.string.loja_favorita,Snackbar.LENGTH_SHORT).show();
                // Set only after the save succeeds.
                ehFavorita = true;
                List<Favorito> todosOsFavoritos = provider.listar();
                sincronizarFavoritos(todosOsFavoritos);
            } catch (ErroAoSalvarEntidadeException e) {
                Log.e(LojaFragment.class.getName(),
                        getResources().getString(R.string.erro_salvar_favorito));
                e.printStackTrace();
            } catch (ErroAoListarEntidadesException e) {
                Log.e(LojaFragment.class.getName(),
                        getResources().getString(R.string.erro_listar_favoritos));
                e.printStackTrace();
            }
        }
        // Runs after either branch, including after a caught error, so the image matches
        // ehFavorita.
        decideImagemDoBotaoFavorito();
    }

}
