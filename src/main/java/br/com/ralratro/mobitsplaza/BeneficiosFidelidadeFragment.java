/*
 * Downloads the user's loyalty benefits and shows them as a list of Section items. When the
 * benefits flag resource is on, onViewCreated shows a spinner and starts a ConexaoBeneficios; its
 * listener callbacks hide the spinner and either fill the list or report the error. The connection
 * is cancelled when the view is destroyed.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.adapter.BenefitsAdapter;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoBeneficios;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;

import analytics.AnalyticsTracker;

import app.shopping.menu.Section;

import session.SessionManager;

import java.util.ArrayList;

public class BeneficiosFidelidadeFragment extends RalratroPlazaFragment implements ConexaoListener {
    
    private ListView				listView;
    private ConexaoBeneficios		conexao;
    private ArrayList<Section>	    listaDeBeneficios;
    private RelativeLayout 			progressBarLayout;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list starts empty, so it is not null before a download finishes.
        listaDeBeneficios = new ArrayList<Section>();
        // With the feature turned off, no request is made.
        if (RalratroPlazaApplication.instancia.getResources().getBoolean(R.bool.beneficios_fidelidade_habilitado)) {
        	baixarBeneficios();
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lista_beneficios_frag, container, 
				false);
		
		listView = (ListView) view.findViewById(android.R.id.list);
	    listView.setScrollingCacheEnabled(false);
	        
	    progressBarLayout = (RelativeLayout) view.findViewById(R.id.beneficios_fidelidade_progressbar);
        
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Cancels a pending download and drops it before the views go away.
		if (conexao != null) {
			conexao.cancelar();
			conexao = null;
		}
		super.onDestroyView();
	}
    
    private void baixarBeneficios() {
    	mostrarCarregando();
        conexao = new ConexaoBeneficios(this, SessionManager.getSessao(getActivity()));
        conexao.executar();
    }

    @Override
	public void conexaoRetornouComSucesso(ConexaoResultado resultado) {
    	// Results arriving after the activity is gone or finishing are dropped.
    	if (getActivity() == null || getActivity().isFinishing()) {
    		return;
    	}
		esconderCarregando();
		// esconderCarregando just made the list visible; it is hidden again when no benefits came
		// back, though an adapter is still set.
		listaDeBeneficios = (ArrayList<Section>)resultado.getDados();
        if (listaDeBeneficios.size() > 0) {
           	listView.setVisibility(View.VISIBLE);
        }
        else {
        	listView.setVisibility(View.GONE);
        }
    	BenefitsAdapter adapter = new BenefitsAdapter(getActivity(), listaDeBeneficios);
        listView.setAdapter(adapter);
	}

	@Override
	public void conexaoRetornouComErro(ConexaoResultado resultado) {
    	if (getActivity() == null || getActivity().isFinishing()) {
    		return;
    	}
    	esconderCarregando();
    	listView.setVisibility(View.GONE);
		// -401 means the session expired: the session is ended right away, and OK on the
		// non-cancelable notice calls irParaInicio.
		if (resultado.erro.codigo == -401) {
            // Apresenta aviso ao usuário dizendo que a sessão expirou
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, this::confirmarIrParaInicio);
            builder.setCancelable(false);
            builder.show();
            
            SessionManager.encerrarSessao(requireContext());
		} else {
			Snackbar.make(requireView(), R.string.nao_possivel_obter_beneficios_fidelidade, Snackbar.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * mostrarCarregando and esconderCarregando swap visibility between the spinner and the list.
	 */
	private void mostrarCarregando() {
		progressBarLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	private void esconderCarregando() {
		progressBarLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(requireActivity(), requireActivity().getApplication().getString(R.string.ga_beneficios_fidelidade));
	}
	
	private void confirmarIrParaInicio(DialogInterface dialog, int which) {
		irParaInicio(getContext());
	}

	/**
	 * Static entry point that forwards a dialog click to the private handler, which calls
	 * irParaInicio with the fragment's context.
	 */
	public static void irParaInicioAoConfirmar(BeneficiosFidelidadeFragment fragment, DialogInterface dialog, int which) {
		fragment.confirmarIrParaInicio(dialog, which);
	}

}
