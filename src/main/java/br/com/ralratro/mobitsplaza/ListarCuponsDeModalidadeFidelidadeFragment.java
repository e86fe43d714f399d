/*
 * Shows the coupons of each loyalty tier. It downloads them with ConexaoBeneficiosFidelidade as
 * soon as the view exists, and receives the result through the ConnectionListener callbacks. A
 * successful payload is a map whose "cupons_modalidade" entry fills `modalidades` and whose
 * "modalidade_cliente" entry fills `modalidadeCliente`. The rest of the class reads those two
 * fields. The layout depends on the number of tiers: none shows the empty state, one shows its
 * coupon list directly, and two or more build a carousel that preselects the customer's tier. A
 * tier's coupons are built as unlocked only when its name matches the customer's tier name,
 * ignoring case.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CuponsAdapter2;
import app.adapter.CuponsModalidadeListener;
import app.adapter.ModalidadesBeneficiosAdapter;
import app.backnav.AlertDialogBuilder;
import app.shopping.menu.ItemClickListener;
import conexoes.ConexaoBeneficiosFidelidade;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import app.model.Cupom;
import app.model.Modalidade;
import app.model.ModalidadeCliente;
import analytics.TrackingHelper;
import recycler.RecyclerItemDecoration;
import runnable.ModalidadeSelectRunnable;
import session.SessionManager;
import app.dispatch.DispatchTask;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.componente.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListarCuponsDeModalidadeFidelidadeFragment extends RalratroPlazaFragment implements ConnectionListener {

    private CuponsAdapter2 listaCuponsModalidadesAdapter;
    public ModalidadesBeneficiosAdapter modalidadesAdapter;

    /**
     * Kept so onDestroyView can cancel an in-flight download; it is set back to null afterwards.
     */
    private ConexaoBeneficiosFidelidade conexao;
    public RecyclerView modalidadesRecycleView;
    private RecyclerView cuponsModalidadeRecyclerView;
    private RelativeLayout progressBarLayout;
    private LinearLayout semCuponsLayoutWrapper;
    private LinearLayout layoutAviso;
    private LinearLayout modalidadesLayout;
    private LinearLayout meusCuponsLayout;
    /**
     * Replaced by the server list on success, and null there if the map lacks the key; the size
     * checks below rely on the null test in the success callback.
     */
    private ArrayList<Modalidade> modalidades;
    /**
     * Null means no notice is shown and isModalidadeDesbloqueada returns false for every tier.
     */
    private ModalidadeCliente modalidadeCliente;
    private TextView textoAviso;

    private TextView subtituloModalidade;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_cupons_beneficios_fidelidade_frag, container, false);

        progressBarLayout = view.findViewById(R.id.cupons_beneficios_fidelidade_progressbar);
        layoutAviso = view.findViewById(R.id.cupons_beneficios_fidelidade_layout_aviso);
        textoAviso = view.findViewById(R.id.cupons_beneficios_fidelidade_texto_aviso);
        modalidadesRecycleView = view.findViewById(R.id.modalidades_recycle_view);
        cuponsModalidadeRecyclerView = view.findViewById(R.id.cupons_modalidades_recycler_view);
        semCuponsLayoutWrapper = view.findViewById(R.id.sem_cupom_layout_wrapper);
        subtituloModalidade = view.findViewById(R.id.subtitulo_modalidade);
        modalidadesLayout = view.findViewById(R.id.modalidades_layout);
        meusCuponsLayout = view.findViewById(R.id.cupons_beneficios_fidelidade_layout_meus_cupons);

        // The success callback makes this button visible and the error callback hides it.
        meusCuponsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verMeusCuponsFidelidade();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts empty so code that reads the list before the download returns sees size 0 rather
        // than null.
        modalidades = new ArrayList<>();

        // A new download starts on each view creation; onDestroyView cancels the previous one.
        baixarCuponsBeneficiosFidelidade();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen is tracked again.
        TrackingHelper.rastrearTela(requireActivity(), requireActivity().getApplication().getString(R.string.ga_cupons_fidelidade));
    }

    private void baixarCuponsBeneficiosFidelidade() {
        mostrarCarregando();
        // The fragment is the listener, so both callbacks below come back here.
        conexao = new ConexaoBeneficiosFidelidade(this, SessionManager.getToken(getActivity()));
        conexao.executar();
    }

    private void mostrarCarregando() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    private void esconderCarregando() {
        progressBarLayout.setVisibility(View.GONE);
    }


    @Override
    public void conexaoRetornouComSucesso(ConnectionTask resultado) {
        // The response can arrive after the activity is gone or finishing; in that case the views
        // are left untouched.
        if (getActivity() == null || getActivity().isFinishing())
            return;


        esconderCarregando();
        Map<String, Object> dados = new HashMap<>();
        // Unchecked cast: the payload must be a Map, or a ClassCastException follows.
        dados = (Map<String, Object>) resultado.getDados();

        modalidadeCliente = new ModalidadeCliente();
        modalidades = (ArrayList<Modalidade>) dados.get("cupons_modalidade");
        modalidadeCliente = (ModalidadeCliente) dados.get("modalidade_cliente");

        // Both a null list and an empty list lead to the empty layout, which also hides the whole
        // tier section.
        if (modalidades != null && modalidades.size() > 0) {
            tratarExibicaoCuponsEModalidade();
        } else {
            exibirLayoutSemModalidades();
        }
        // The notice is handled whatever the list outcome was.
        tratarAvisoModalidadeCliente();

        // Exibir botão de meus cupons
        meusCuponsLayout.setVisibility(View.VISIBLE);

    }

    private void tratarAvisoModalidadeCliente() {
        // The notice is shown only for a non-null, non-empty status message.
        if (modalidadeCliente == null || modalidadeCliente.mensagemStatus == null || modalidadeCliente.mensagemStatus.isEmpty()) {
            esconderAviso();
        } else {
            exibirAviso();
        }
    }

    private void exibirAviso() {
        textoAviso.setText(modalidadeCliente.mensagemStatus);
        layoutAviso.setVisibility(View.VISIBLE);
    }

    private void esconderAviso() {
        layoutAviso.setVisibility(View.GONE);
    }

    @Override
    public void conexaoRetornouComErro(ConnectionTask resultado) {
        if (requireActivity().isFinishing())
            return;

        esconderCarregando();

        // The own-coupons button is hidden on any error.
        meusCuponsLayout.setVisibility(View.GONE);

        // -401 shows a non-cancellable session-expired dialog and logs out at once; every other
        // code falls back to the empty-coupon layout without a message.
        if (resultado.erro.codigo == -401) {
            AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(7, this));
            builder.setCancelable(false);
            builder.show();

            SessionManager.logout(requireContext());
        } else {
            exibirLayoutSemCupons();
        }
    }

    public void verMeusCuponsFidelidade() {
        // The target class is the runtime class of the object apiClient.instanciar returns for
        // ListarMeusCuponsActivity; the extra marks the request as coming from the loyalty
        // benefits.
        Intent i = new Intent(requireContext(), RalratroPlazaApplication.apiClient.instanciar(ListarMeusCuponsActivity.class).getClass());
        i.putExtra("fidelidade_beneficios", true);
        startActivity(i);
    }

    public void criarCarrosselModalidades() {
        modalidadesRecycleView.setVisibility(View.VISIBLE);
        modalidadesRecycleView.setLayoutManager(new CustomLinearLayoutManager());
        // A tap on a carousel item selects the tier at the tapped position.
        modalidadesRecycleView.addOnItemTouchListener(new RecyclerItemDecoration(requireContext(), (ItemClickListener) (view, posicao) -> tratarSelecionouModalidade(posicao)));
        modalidadesAdapter = getModalidadesAdapter(requireContext(), modalidades, modalidadeCliente);
        modalidadesRecycleView.setAdapter(modalidadesAdapter);
        // Runs after setAdapter, so the position it selects already exists in the adapter.
        irParaPosicaoDoCliente();
    }

    /**
     * Public factory, so a subclass can supply a different tier adapter.
     */
    public ModalidadesBeneficiosAdapter getModalidadesAdapter(Context context, ArrayList<Modalidade> modalidades, ModalidadeCliente modalidadeCliente) {
        return new ModalidadesBeneficiosAdapter(context, modalidades, modalidadeCliente);
    }

    private void irParaPosicaoDoCliente() {
        String modalidadeDoCliente = null;

        // Example: the customer's tier is "Ouro" and the list is [Prata, OURO]; i=1 matches
        // ignoring case and is selected. With no match the first tier is selected, and an empty
        // list selects nothing.
        for (int i = 0; i < modalidades.size(); i++) {

            // Pegar o nome da modalidade
            if (modalidadeCliente != null)
                modalidadeDoCliente = modalidadeCliente.nomeModalidade;

            // Comparar o nome da modalidade atual com a cadeia de caracteres do nome da modalidade do cliente
            if (modalidadeDoCliente != null && modalidadeDoCliente.equalsIgnoreCase(modalidades.get(i).nome)) {

                tratarSelecionouModalidade(i);
                return;
            }
        }

        // Sem modalidade do cliente na lista, seleciona a primeira
        if (modalidades.size() > 0)
            tratarSelecionouModalidade(0);
    }

    private boolean isModalidadeDesbloqueada(Modalidade modalidade) {

        // A missing tier or missing customer data counts as locked.
        if (modalidade == null || modalidadeCliente == null) return false;

        String modalidadeDoCliente = modalidadeCliente.nomeModalidade;

        // modalidade.nome must be non-null; a null customer tier name makes equalsIgnoreCase
        // return false.
        return modalidade.nome.equalsIgnoreCase(modalidadeDoCliente);


    }

    /**
     * Hides the whole tier section, and then shows the empty coupon state.
     */
    private void exibirLayoutSemModalidades() {
        modalidadesLayout.setVisibility(View.GONE);
        exibirLayoutSemCupons();
    }

    /**
     * Hides the coupon list and shows the empty-state wrapper in its place.
     */
    private void exibirLayoutSemCupons() {
        cuponsModalidadeRecyclerView.setVisibility(View.GONE);
        semCuponsLayoutWrapper.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        // Cancelling keeps a late response from touching the destroyed views.
        if (conexao != null) {
            conexao.cancelar();
            conexao = null;
        }
        super.onDestroyView();
    }

    public CuponsModalidadeListener getListaCuponsModalidadesAdapterInterface() {
        // This listener is passed to every coupon adapter built in criarListaDeCuponsModalidades.
        return new CupomSelecionadoDispatcher(4, this);
    }

    public void criarListaDeCuponsModalidades(ArrayList<Cupom> cupons, boolean modalidadeDesbloqueada) {
        cuponsModalidadeRecyclerView.setVisibility(View.VISIBLE);
        // Each selection builds a new adapter that replaces the previous one.
        listaCuponsModalidadesAdapter = getCuponsDeModalidadesAdapter(requireContext(), cupons, modalidadeDesbloqueada, getListaCuponsModalidadesAdapterInterface());
        cuponsModalidadeRecyclerView.setAdapter(listaCuponsModalidadesAdapter);
    }

    public CuponsAdapter2 getCuponsDeModalidadesAdapter(Context context, ArrayList<Cupom> cupons, boolean modalidadeDesbloqueada, CuponsModalidadeListener cuponsModalidadeListener) {
        return new CuponsAdapter2(context, cupons, modalidadeDesbloqueada, cuponsModalidadeListener);
    }

    /**
     * Reached only with at least one tier, because the success callback tests for an empty list
     * first.
     */
    private void tratarExibicaoCuponsEModalidade() {

        // Tratar caso em que exista somente uma modalidade
        if (modalidades.size() == 1) {

            // Tratar caso em que a modalidade é vazia, porém o subtítulo existe
            if (modalidades.get(0).cupons == null || modalidades.get(0).cupons.isEmpty()) {

                // A single empty tier with a subtitle keeps the subtitle but hides the carousel
                // and shows the empty state; without a subtitle the whole section is hidden.
                if (modalidades.get(0).subTitulo != null && !modalidades.get(0).subTitulo.isEmpty()) {

                    subtituloModalidade.setText(modalidades.get(0).subTitulo);
                    subtituloModalidade.setVisibility(View.VISIBLE);
                    modalidadesRecycleView.setVisibility(View.GONE);
                    exibirLayoutSemCupons();
                    // Tratar caso em que a modalidade e o seus cupons estão vazios, porém o subtítulo não existe
                } else {
                    exibirLayoutSemModalidades();
                }
                // A modalidade não é vazia
            } else {

                // A single non-empty tier skips the carousel and lists its coupons directly.
                criarListaDeCuponsModalidades(modalidades.get(0).cupons, isModalidadeDesbloqueada(modalidades.get(0)));

                if (modalidades.get(0).subTitulo != null && !modalidades.get(0).subTitulo.isEmpty()) {
                    subtituloModalidade.setText(modalidades.get(0).subTitulo);
                    subtituloModalidade.setVisibility(View.VISIBLE);
                }
            }
            // Tratar o caso em que existe mais de uma modalidade
        } else {
            // Two or more tiers: the carousel handles both display and preselection.
            criarCarrosselModalidades();
        }
    }

    private void tratarSelecionouModalidade(int position) {
        // position must be a valid index into `modalidades`.
        Modalidade modalidadeSelecionada = modalidades.get(position);

        Bundle bundle = new Bundle();
        // Category and title are truncated before they go into the analytics event.
        bundle.putString("categoria", truncarFirebase(getString(R.string.ga_cupom_fidelidade)));
        bundle.putString("item_nome", truncarFirebase(modalidadeSelecionada.titulo));

        getmFirebaseAnalytics().logEvent("filtrar_lista", bundle);

        // Both tasks run on the UI thread after the current frame, in the order they are posted.
        modalidadesRecycleView.post(new DispatchTask(position, 4, this));
        modalidadesRecycleView.post(new ModalidadeSelectRunnable(this, position, modalidadeSelecionada, 13));
    }

    public final void tratarExibicaoModalidade(Modalidade modalidadeSelecionada) {
        // The subtitle is set or hidden on each selection, so the previous tier's text never
        // remains.
        if (modalidadeSelecionada.subTitulo != null && !modalidadeSelecionada.subTitulo.isEmpty()) {
            subtituloModalidade.setText(modalidadeSelecionada.subTitulo);
            subtituloModalidade.setVisibility(View.VISIBLE);
        } else {
            subtituloModalidade.setVisibility(View.GONE);
        }

        // A non-empty list hides the empty state and rebuilds the coupon list; otherwise the empty
        // layout replaces the list.
        if (modalidadeSelecionada.cupons != null && !modalidadeSelecionada.cupons.isEmpty()) {
            semCuponsLayoutWrapper.setVisibility(View.GONE);
            criarListaDeCuponsModalidades(modalidadeSelecionada.cupons, isModalidadeDesbloqueada(modalidadeSelecionada));
        } else {
            exibirLayoutSemCupons();
        }
    }

}
