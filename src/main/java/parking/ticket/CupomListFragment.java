/*
 * List fragment that shows the parking coupons passed in its arguments under cuponsEstacionamento
 * through a CupomAdapter. The host must implement OnCupomSelecionadoListener, and item taps
 * further require it to be ListarCuponsEstacionamentoWPSActivity. A tap logs an analytics event
 * tagged with the coupon id, then opens VerCupomActivity for that coupon from the host activity.
 */
package parking.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import adapters.CupomAdapter;

import analytics.AnalyticsTracker;
import app.backnav.ActionClickListener;
import app.backnav.GeofenceHelper;

import br.com.ralratro.mbframeworkestacionamento.ListarCuponsEstacionamentoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.VerCupomActivity;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import java.util.ArrayList;

import text.TextBuilder;

import util.StringUtils;

public class CupomListFragment extends ListFragment {

	public OnCupomSelecionadoListener listener;
	public CupomAdapter adapter;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The cast doubles as a check that the host implements the listener, and a failure is
			// rethrown naming the host.
			this.listener = (OnCupomSelecionadoListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(StringUtils.join(context, new StringBuilder(),
					" must implement OnCupomSelecionadoListener"));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation, because getArguments() is dereferenced without a
		// null check.
		ArrayList cuponsEstacionamento = this.getArguments().getParcelableArrayList("cuponsEstacionamento");
		CupomAdapter cupomAdapter = new CupomAdapter(this.getActivity(), cuponsEstacionamento);
		this.adapter = cupomAdapter;
		// Actions raised inside adapter rows are routed back to this fragment through the
		// listener.
		cupomAdapter.actionListener = new ActionClickListener(11, this);
		this.setListAdapter(cupomAdapter);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mb_lista, container, false);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes adapter.items directly, so the list must have no header rows shifting
		// positions.
		MBCupomEstacionamentoWPS cupom = (MBCupomEstacionamentoWPS) adapter.items.get(position);
		ListarCuponsEstacionamentoWPSActivity activity = (ListarCuponsEstacionamentoWPSActivity) listener;
		activity.getClass();

		String idCupom = cupom.getIdCupom();
		GeofenceHelper hlp = new GeofenceHelper(R.string.mb_fb_cat_cupom_estacionamento, activity, "selecionar_item_na_lista");
		((Bundle) hlp.obj3).putString("cupom_id", String.valueOf(idCupom));
		AnalyticsHelper.logEvent(activity, hlp);

		String ta = activity.getString(R.string.mb_ga_cupons_estacionamento);
		String av = activity.getString(R.string.mb_ga_selecionou_cupom_estacionamento);

		TextBuilder.create("").append(cupom.getIdCupom());
		AnalyticsTracker.track(activity);

		Intent intent = new Intent(activity, VerCupomActivity.class);
		intent.putExtra("cupom", cupom);
		// Started from the host activity, so the 1001 result arrives in the activity's
		// onActivityResult, not in this fragment's.
		activity.startActivityForResult(intent, 1001);
	}
}
