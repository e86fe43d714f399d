/*
 * Downloads the loyalty coupon list with ConexaoCuponsFidelidade instead of reading coupons from
 * the fragment arguments. On success it feeds the parent's adapter and listar(). It inflates its
 * own layout and sets the inherited `lista`, which the loading toggles and the parent's listing
 * use. On error, -401 ends the session with a dialog and any other code shows a snackbar.
 * onDestroyView cancels a download that is still running.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.backnav.AlertDialogBuilder;
import conexoes.ConexaoCuponsFidelidade;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import snackbar.SnackbarHelper;
import app.model.Cupom;
import analytics.TrackingHelper;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarCuponsFidelidadeFragment extends ListarCuponsFragment implements ConnectionListener {

    private ConexaoCuponsFidelidade conexao;

    private ArrayList<Cupom> listaDeCupons;

    private RelativeLayout progressBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_cupons_fidelidade_frag, container, false);
        // This onCreateView does not call the parent's, so the inherited field must be set here
        // for listar() and the loading toggles to work.
        lista = (ListView) view.findViewById(android.R.id.list);
        lista.setScrollingCacheEnabled(false);

        progressBarLayout = view.findViewById(R.id.cupons_fidelidade_progressbar);

        // Tracked in onCreateView, so the screen is counted each time its view is created.
        TrackingHelper.rastrearTela(requireActivity(), requireActivity().getApplication().getString(R.string.ga_cupons_fidelidade));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listaDeCupons = new ArrayList<Cupom>();

        // The download starts only once the view exists, because both callbacks touch
        // progressBarLayout and lista.
        baixarCuponsFidelidade();
    }

    private void baixarCuponsFidelidade() {
        mostrarCarregando();
        conexao = new ConexaoCuponsFidelidade(this, SessionManager.getToken(getActivity()));
        conexao.executar();
    }

    public void mostrarCarregando() {
        progressBarLayout.setVisibility(View.VISIBLE);
        lista.setVisibility(View.GONE);
    }

    private void esconderCarregando() {
        progressBarLayout.setVisibility(View.GONE);
        lista.setVisibility(View.VISIBLE);
    }


    @Override
    public void conexaoRetornouComSucesso(ConnectionTask resultado) {

        // The response is ignored if the activity is already finishing.
        if (requireActivity().isFinishing())
            return;

        esconderCarregando();
        // The payload must be a non-null ArrayList<Cupom>; size() is called on it immediately.
        listaDeCupons = (ArrayList<Cupom>) resultado.getDados();
        // esconderCarregando has just shown the list, so an empty result hides it again.
        if (listaDeCupons.size() > 0)
            lista.setVisibility(View.VISIBLE);
        else
            lista.setVisibility(View.GONE);
        // Stored in the parent's field so listar() binds it and attaches the item click listener.
        super.adapter = getCuponsAdapter(listaDeCupons);
        super.listar();
    }

    @Override
    public void conexaoRetornouComErro(ConnectionTask resultado) {
        if (requireActivity().isFinishing())
            return;

        esconderCarregando();
        // After an error the list stays hidden.
        lista.setVisibility(View.GONE);


        if (resultado.erro.codigo == -401) {
            AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(8, this));
            builder.setCancelable(false);
            builder.show();

            SessionManager.logout(requireContext());
        } else {
            // Any code other than -401 shows a snackbar with the coupons-unavailable message.
            SnackbarHelper.criar(requireView(), R.string.nao_possivel_obter_cupons_fidelidade, -1).mostrar();
        }

    }

    @Override
    public void onDestroyView() {
        // The task is cancelled and cleared so it cannot update views that are being destroyed.
        if (conexao != null) {
            conexao.cancelar();
            conexao = null;
        }
        super.onDestroyView();
    }
}
