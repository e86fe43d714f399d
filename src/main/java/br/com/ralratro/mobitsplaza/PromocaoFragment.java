/*
 * Shows one promotion passed in the fragment arguments and wires the buttons that open its site,
 * its store, or one of two partner flows. onCreate reads the Promocao and builds a
 * BePromosIntegrator around the host activity, and onCreateView inflates the layout and hands it
 * to preencherTelaComPromocao, which fills the image, text, date and buttons and then sets the
 * visibility of optional wrappers. The partner flows start from irParaAntecipado or
 * irParaBesistemas. irParaEntrarConta opens account sign-in, and onActivityResult reruns the
 * partner flows when that sign-in succeeds.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import app.model.Loja;
import app.model.Promocao;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import bepromos.BePromosIntegrator;
import session.SessionManager;
import imaging.ImageLoader;
import imaging.ImageRequest;
import conexao.HttpRequestTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PromocaoFragment extends RalratroPlazaFragment {

	/**
	 * PROMOCAO is the argument key holding the Promocao parcelable, and DATA_PROMOCAO is the
	 * pattern the validade string must match to be parsed.
	 */
	public static final String PROMOCAO = "promocao";
	public static final String DATA_PROMOCAO = "yyyy-MM-dd";
    /**
     * The request code for the sign-up screen that irParaBesistemas starts from the host activity,
     * so that result goes to the activity, not to this fragment.
     */
    public static final int REQUEST_AUTORIZACAO_BE_PROMO = 103;

	/**
	 * Reset to false in onCreate and set to true once onStop runs.
	 */
	private boolean foiParaBackground;
	private int posicaoNaLista;
	private BePromosIntegrator integradorBePromos;

	public Promocao promocao;
	protected Loja loja;
	PromocaoCallback mListener;

	/**
	 * Assumes the host is a PromocaoActivity and casts to it, so any other host that only
	 * implements PromocaoCallback throws ClassCastException here. The integrator is stored on the
	 * activity before iniciar is called.
	 */
	void irParaAntecipado(){
		PromocaoActivity promocaoActivity = (PromocaoActivity) mListener;
		promocaoActivity.integradorCadastro = IntegradorCadastroAntecipado.getIntegradorCadastroAntecipado(promocaoActivity, 1);
		promocaoActivity.integradorCadastro.iniciar();

	}
	
	void irParaBesistemas(){		
		// The integrator keeps the promotion because the request URL below is built from its copy
		// of the id.
		integradorBePromos.promocao = promocao;
		NavigationBaseActivity activity = integradorBePromos.activity;
		Bundle map = new Bundle();
		map.putString("categoria", activity.getString(R.string.ga_redirecionamento));
		map.putString("item_nome", activity.getString(R.string.promo_be_sistemas));
		activity.analytics.logEvent("ver_item", map);
		// A stored session token other than the empty string counts as signed in, and only then is
		// the request sent; otherwise the user is sent to sign up first.
		if (!SessionManager.obterToken(activity).equals("")) {
			integradorBePromos.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.carregando), true);
			// Not cancelable, so the back key cannot close the loading dialog while the request
			// runs.
			integradorBePromos.progressDialog.setCancelable(false);
			// The URL is the configured base string with the promotion id appended directly, with
			// no separator added.
			String url = activity.getString(R.string.be_promos_url) + integradorBePromos.promocao.id;
			new HttpRequestTask(integradorBePromos, SessionManager.obterToken(activity), url, new HashMap<>()).executar();
		} else {
			// sem sessão: pede o cadastro antes de resgatar a promoção
			Intent i = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(CadastrarContaActivity.class).getClass());
			// Started through the activity rather than the fragment, so onActivityResult below
			// never sees request code REQUEST_AUTORIZACAO_BE_PROMO.
			i.putExtra("index_tela", 102);
			activity.startActivityForResult(i, REQUEST_AUTORIZACAO_BE_PROMO);
		}
	}
	
	void irParaEntrarConta(){
		Intent i = new Intent(getContext(), RalratroPlazaApplication.apiClient.instanciar(CadastrarContaActivity.class).getClass());
		i.putExtra("index_tela", 103);
        // Started from the fragment, so result code 4000 comes back to this fragment's
        // onActivityResult.
        startActivityForResult(i, 4000);
		
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two partner checks are independent ifs, so a promotion with both flags set runs both
        // flows after sign-in.
        if(requestCode == 4000 && resultCode == Activity.RESULT_OK){
            if (promocao.antecipado) {
                irParaAntecipado();
            }
            if(promocao.beSistemas) {
                irParaBesistemas();
            }
        }
    }
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host must implement PromocaoCallback. Other code casts it further to
			// PromocaoActivity.
			mListener = (PromocaoCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity
					+ " deve implementar FuncoesPromocaoListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        promocao = getArguments().getParcelable(PROMOCAO);
		// A missing "posicao" argument gives -1.
		posicaoNaLista = getArguments().getInt("posicao", -1);
		foiParaBackground = false;
		// Requires the host to be a NavigationBaseActivity; requireActivity throws if the fragment
		// is not attached.
		integradorBePromos = new BePromosIntegrator((NavigationBaseActivity) requireActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.promocao_frag, container, false);

		return preencherTelaComPromocao(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.registrarTela(requireActivity(), requireContext().getString(R.string.ga_promocao));
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
		foiParaBackground = true;
	}

	public void preencherImagemPromocao(View viewPromocao) {
		final ImageView imgView = (ImageView) viewPromocao.findViewById(R.id.promocao_imagem);
		final ProgressBar progressImage = (ProgressBar) viewPromocao.findViewById(R.id.promocao_imagem_progress);

		// With no image path, the whole image wrapper is removed, and no loader or click listener
		// is set.
		if (!TextUtils.isEmpty(promocao.imagem)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The stored image path is relative and is appended to the application base URL.
			Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + promocao.imagem);

			ImageRequest imageRequest = new ImageRequest(imageLoader, uri);
			imageRequest.setPlaceholder(android.R.color.transparent);
			imageRequest.into(imgView, new ActivityTaskHandler(this, 3, progressImage));
			imgView.setOnClickListener(new PromocaoClickListener(this, 4));
		} else {
			viewPromocao.findViewById(R.id.promocao_wrapper_img).setVisibility(View.GONE);
		}
	}

	public View preencherTelaComPromocao(View viewPromocao){
		preencherImagemPromocao(viewPromocao);
		
		((TextView) viewPromocao.findViewById(R.id.promocao_nome)).setText(promocao.nome);
		
		
		// Empty details leave whatever text the layout already has.
		if (!TextUtils.isEmpty(promocao.detalhes)) {
			((TextView) viewPromocao.findViewById(R.id.promocao_detalhes)).setText(promocao.detalhes);
		}

		if (!TextUtils.isEmpty(promocao.validade)) {
			viewPromocao.findViewById(R.id.promocao_wrapper_validade).setVisibility(View.VISIBLE);
			TextView textValidade = (TextView) viewPromocao.findViewById(R.id.promocao_validade);

			// The stored date is year-month-day and is shown day/month/year when the device
			// language is "pt", and month/day/year for any other language.
			SimpleDateFormat formatador = new SimpleDateFormat(DATA_PROMOCAO);
			try {
				Date date = formatador.parse(promocao.validade);
				String paraApresentar;

				Locale deviceLocale = Locale.getDefault();
				String codeDeviceLocale = deviceLocale.getLanguage();

				if (codeDeviceLocale.equals("pt")) {
					paraApresentar = "dd/MM/yyyy";
				} else {
					paraApresentar = "MM/dd/yyyy";
				}

				formatador = new SimpleDateFormat(paraApresentar);
				textValidade.setText(formatador.format(date));
			} catch (ParseException pe) {
				Log.e("PromocaoFragment", getResources().getString(R.string.erro_parser_data));
				pe.printStackTrace();
				textValidade.setText("");
			}
		}

		Button btSite = (Button) viewPromocao.findViewById(R.id.promocao_bt_site);
		String textoSite = promocao.textoSite;
		if(textoSite != null && !textoSite.isEmpty()){
			// A boolean resource decides whether the site label is lower-cased.
			if(getResources().getBoolean(R.bool.lower_case_text_button)) {
				btSite.setText(promocao.textoSite.toLowerCase());
			} else {
				btSite.setText(promocao.textoSite);
			}
		}
		// The site button is hidden when there is no link, even if a label was set above.
		if (!TextUtils.isEmpty(promocao.site)) {
			btSite.setOnClickListener(new PromocaoClickListener(this, 0));
		} else {
			btSite.setVisibility(View.GONE);
		}

		// The wrapper is looked up by name because getIdentifier returns 0 when a layout has no
		// such id, so layouts without it skip this step.
		int wrapperSiteID = getActivity().getResources().getIdentifier("promocao_wrapper_site", "id", getActivity().getPackageName());
		// The wrapper takes the button's visibility, so it disappears together with a hidden site
		// button.
		if(wrapperSiteID > 0 && viewPromocao.findViewById(wrapperSiteID) != null) {
			viewPromocao.findViewById(wrapperSiteID).setVisibility(btSite.getVisibility());
		}
		
		Button btnLoja = (Button) viewPromocao.findViewById(R.id.promocao_bt_loja);
		// The assignment fills the loja field even when the button stays hidden. The store button
		// is shown only when the promotion has a store and the screen was not opened from that
		// store.
		if((loja = promocao.loja) != null && !((PromocaoActivity) mListener).veioDaLoja){
			viewPromocao.findViewById(R.id.promocao_wrapper_loja).setVisibility(View.VISIBLE);
			btnLoja.setText(loja.nome);
			btnLoja.setOnClickListener(new PromocaoClickListener(this, 1));
		}

        // When the partner is hidden, none of the partner wrappers below are touched, so they keep
        // their layout defaults.
        if(!promocao.ocultarParceiro) {
            if (promocao.antecipado) {
                String appToken = getString(R.string.antecipado_app_id);
                String appTokenSecret = getString(R.string.antecipado_app_secret);
                // The early-registration partner is offered only when both the app id and secret
                // resources are non-empty; otherwise the "no support" wrapper is shown instead.
                if (appToken.length() > 0 && appTokenSecret.length() > 0) {
                    viewPromocao.findViewById(R.id.promocao_wrapper_parceiro).setVisibility(View.VISIBLE);
                    Button botaoParceiro = (Button) viewPromocao.findViewById(R.id.promocao_bt_parceiro);
                    botaoParceiro.setVisibility(View.VISIBLE);
                    botaoParceiro.setOnClickListener(new PromocaoClickListener(this, 2));
                } else {
                    viewPromocao.findViewById(R.id.promocao_wrapper_sem_suporte).setVisibility(View.VISIBLE);
                }
            } else if (promocao.beSistemas) {
                viewPromocao.findViewById(R.id.promocao_wrapper_parceiro).setVisibility(View.VISIBLE);
                Button botaoParceiro = (Button) viewPromocao.findViewById(R.id.promocao_bt_parceiro);
                botaoParceiro.setVisibility(View.VISIBLE);
                botaoParceiro.setOnClickListener(new PromocaoClickListener(this, 3));
            } else {
                viewPromocao.findViewById(R.id.promocao_wrapper_sem_suporte).setVisibility(View.GONE);
                viewPromocao.findViewById(R.id.promocao_wrapper_parceiro).setVisibility(View.GONE);
            }
        }

		// Looked up by name like the site wrapper, so a layout without a divider skips this block.
		int divisorID = getActivity().getResources().getIdentifier("promocao_divisor", "id", getActivity().getPackageName());
		if(divisorID > 0 && viewPromocao.findViewById(divisorID) != null) {
			// The divider is shown only when the site button is the sole visible section:
			// validity, store, no-support and partner wrappers all GONE.
			if(btSite.getVisibility() == View.VISIBLE &&
					viewPromocao.findViewById(R.id.promocao_wrapper_validade).getVisibility() == View.GONE &&
					viewPromocao.findViewById(R.id.promocao_wrapper_loja).getVisibility() == View.GONE &&
					viewPromocao.findViewById(R.id.promocao_wrapper_sem_suporte).getVisibility() == View.GONE &&
					viewPromocao.findViewById(R.id.promocao_wrapper_parceiro).getVisibility() == View.GONE) {
				viewPromocao.findViewById(divisorID).setVisibility(View.VISIBLE);
			} else {
				viewPromocao.findViewById(divisorID).setVisibility(View.GONE);
			}
		}

		return viewPromocao;
	}
}
