/*
 * Shows loyalty coupons grouped by modality, loading them through ConexaoBeneficiosFidelidade with
 * the session token each time the view is created. On success, the list under "cupons_modalidade"
 * decides the layout: a single modality shows its coupons directly, while several build a carousel
 * whose first item is selected at once. Picking a modality logs an analytics event and posts two
 * tasks to the carousel. tratarExibicaoModalidade is public and swaps the coupon list for a given
 * modality, showing a no-coupon notice when it has none. A failed request hides the modality area,
 * the no-coupon notice and the progress bar together.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CuponsAdapter2;
import app.adapter.ModalidadesBeneficiosAdapter;
import analytics.AnalyticsTracker;
import app.dispatch.DispatchTask;
import app.model.Cupom;
import app.model.Modalidade;
import app.model.ModalidadeCliente;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.componente.CustomLinearLayoutManager;

import conexoes.ConexaoBeneficiosFidelidade;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import runnable.ModalidadeSelectRunnable;

import session.SessionManager;

import recycler.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConhecaCuponsDeModalidadeFidelidadeFragment extends RalratroPlazaFragment implements ConnectionListener {

  private ModalidadeCliente modalidadeCliente;
  private ArrayList<Modalidade> modalidades;
  private ConexaoBeneficiosFidelidade conexao;
  private RelativeLayout progressBarLayout;
  private TextView conhecaBeneficios;

  public RecyclerView modalidadesRecycleView;
  private RecyclerView cuponsModalidadeRecyclerView;
  private CuponsAdapter2 listaCuponsModalidadesAdapter;
  private LinearLayout semCuponsLayoutWrapper;
  private TextView subtituloModalidade;
  private LinearLayout modalidadesLayout;
  public ModalidadesBeneficiosAdapter modalidadesAdapter;

  private void baixarCuponsBeneficiosFidelidade() {
    mostrarCarregando();
    conexao = new ConexaoBeneficiosFidelidade(this, SessionManager.getToken(requireContext()));
    conexao.iniciar();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.conheca_cupons_beneficios_fidelidade_frag, container, false);
    progressBarLayout = (RelativeLayout) view.findViewById(R.id.cupons_beneficios_fidelidade_progressbar);
    conhecaBeneficios = (TextView) view.findViewById(R.id.titulo_conheca_os_beneficios);
    modalidadesRecycleView = (RecyclerView) view.findViewById(R.id.modalidades_recycle_view);
    cuponsModalidadeRecyclerView = (RecyclerView) view.findViewById(R.id.cupons_modalidades_recycler_view);
    semCuponsLayoutWrapper = (LinearLayout) view.findViewById(R.id.sem_cupom_layout_wrapper);
    subtituloModalidade = (TextView) view.findViewById(R.id.subtitulo_modalidade);
    modalidadesLayout = (LinearLayout) view.findViewById(R.id.modalidades_layout);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    modalidades = new ArrayList<>();
    // Reset on every view creation, so a recreated view starts from empty data before the new
    // download; the empty ModalidadeCliente is what the modality adapter later receives.
    modalidadeCliente = new ModalidadeCliente();

    baixarCuponsBeneficiosFidelidade();
  }

  @Override
  public void onDestroyView() {
    // Cancels an unfinished download when the view goes away, because the callbacks update these
    // views.
    if (conexao != null) {
      conexao.cancelar();
      conexao = null;
    }
    super.onDestroyView();
  }

  private void mostrarCarregando() {
    progressBarLayout.setVisibility(View.VISIBLE);
  }

  private void esconderCarregando() {
    progressBarLayout.setVisibility(View.GONE);
  }

  private void exibirLayoutSemModalidades() {
    modalidadesLayout.setVisibility(View.GONE);
    semCuponsLayoutWrapper.setVisibility(View.GONE);
    progressBarLayout.setVisibility(View.GONE);
  }

  private void exibirLayoutSemCupons() {
    cuponsModalidadeRecyclerView.setVisibility(View.GONE);
    semCuponsLayoutWrapper.setVisibility(View.VISIBLE);
  }

  @Override
  public void conexaoRetornouComErro(ConnectionTask des) {
    esconderCarregando();
    // A failure hides the whole modality area as well as the progress bar, and nothing is retried.
    exibirLayoutSemModalidades();
  }

  @Override
  public void conexaoRetornouComSucesso(ConnectionTask des) {
    // Nothing is updated when the host activity is gone or finishing, not even the progress bar.
    if (getActivity() != null && !getActivity().isFinishing()) {
      esconderCarregando();
      Map<String, Object> cuponsBeneficios = new HashMap<>();
      cuponsBeneficios = (Map<String, Object>) des.getResultado();
      // A null or empty list only hides the progress bar and changes no other view.
      modalidades = (ArrayList<Modalidade>) cuponsBeneficios.get("cupons_modalidade");

      if (modalidades != null && modalidades.size() > 0) {
        tratarExibicaoCuponsEModalidade();
      }
    }
  }

  private void tratarExibicaoCuponsEModalidade(){
    // With a single modality, the carousel stays hidden and its coupons are listed directly. If
    // that modality has no coupons, nothing more is shown, not even the no-coupon notice.
    if (modalidades.size() == 1) {
      if (modalidades.get(0).cupons != null && !modalidades.get(0).cupons.isEmpty()) {
        conhecaBeneficios.setVisibility(View.VISIBLE);
        modalidadesRecycleView.setVisibility(View.GONE);
        criarListaDeCuponsModalidades(modalidades.get(0).cupons);
      }
    } else {
      conhecaBeneficios.setVisibility(View.VISIBLE);
      criarCarrosselModalidades();
    }
  }

  public final void tratarExibicaoModalidade(Modalidade modalidade) {
    subtituloModalidade.setVisibility(View.GONE);
    ArrayList<Cupom> cupons = modalidade.cupons;
    // A null or empty coupon list shows the no-coupon notice in place of the list.
    if (cupons != null && !cupons.isEmpty()) {
      semCuponsLayoutWrapper.setVisibility(View.GONE);
      criarListaDeCuponsModalidades(modalidade.cupons);
    } else {
      exibirLayoutSemCupons();
    }
  }

  private void tratarSelecionouModalidade(int position) {
    Modalidade modalidade = modalidades.get(position);
    Bundle bundle = new Bundle();
    // Event values go through truncarFirebase, with the modality name used as the item name.
    bundle.putString("categoria", truncarFirebase(getString(R.string.ga_cupom_fidelidade)));
    bundle.putString("item_nome", truncarFirebase(modalidade.nome));
    getmFirebaseAnalytics().logEvent("filtrar_lista", bundle);
    // Both tasks are queued with View.post, so they run later on the main thread in this order,
    // after the current call ends; for example, after the adapter set in
    // criarCarrosselModalidades.
    modalidadesRecycleView.post(new DispatchTask(position, 3, this));
    modalidadesRecycleView.post(new ModalidadeSelectRunnable(this, position, modalidade, 12));
  }

  public void criarCarrosselModalidades() {
    modalidadesRecycleView.setVisibility(View.VISIBLE);
    modalidadesRecycleView.setLayoutManager(new CustomLinearLayoutManager());
    // Each tap position is used directly as an index into modalidades, the same list the adapter
    // was built from.
    modalidadesRecycleView.addOnItemTouchListener(new RecyclerItemDecoration(requireContext(), (v, position) -> {
      tratarSelecionouModalidade(position);
    }));
    modalidadesAdapter = getModalidadesAdapter(requireContext(), modalidades, modalidadeCliente);
    modalidadesRecycleView.setAdapter(modalidadesAdapter);
    // Selects the first modality so its coupons appear without a tap.
    tratarSelecionouModalidade(0);
  }

  public void criarListaDeCuponsModalidades(ArrayList<Cupom> cupons) {
    cuponsModalidadeRecyclerView.setVisibility(View.VISIBLE);
    listaCuponsModalidadesAdapter = getCuponsDeModalidadesAdapter(requireContext(), cupons);
    cuponsModalidadeRecyclerView.setAdapter(listaCuponsModalidadesAdapter);
  }

  /**
   * These adapter factories are public and not final, so a subclass can supply its own coupon or
   * modality adapter.
   */
  public CuponsAdapter2 getCuponsDeModalidadesAdapter(Context context, ArrayList<Cupom> cupons) {
    return new CuponsAdapter2(context, cupons, false, null);
  }

  public ModalidadesBeneficiosAdapter getModalidadesAdapter(Context context, ArrayList<Modalidade> modalidades, ModalidadeCliente modalidadeCliente) {
    return new ModalidadesBeneficiosAdapter(context, modalidades, modalidadeCliente);
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsTracker.trackScreen(requireActivity(), requireActivity().getApplication().getString(R.string.ga_conheca_fidelidade));
  }
}
