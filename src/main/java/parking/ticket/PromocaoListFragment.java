/*
 * List fragment that shows the parking discount promotions passed in its arguments under
 * promocoesEstacionamento through a PromocaoAdapter. The host must implement
 * OnPromocaoSelecionadaListener, checked in onAttach. A tap logs an item event built from the
 * promotion's systemId and the host's ticket number. It then opens
 * PromocaoEstacionamentoWPSActivity with both the promotion and the ticket.
 */
package parking.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import adapters.PromocaoAdapter;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;
import app.model2.Promotion;

import br.com.ralratro.mbframeworkestacionamento.ListarPromocoesEstacionamentoWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.PromocaoEstacionamentoWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import text.TextBuilder;

import java.util.ArrayList;

public class PromocaoListFragment extends ListFragment {

	public OnPromocaoSelecionadaListener listener;
	public PromocaoAdapter adapter;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast doubles as a check that the host implements the listener, and a failure is
			// rethrown naming the host.
			this.listener = (OnPromocaoSelecionadaListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPromocaoSelecionadaListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation, because getArguments() is dereferenced without a
		// null check.
		ArrayList promocoesEstacionamento = this.getArguments().getParcelableArrayList("promocoesEstacionamento");
		this.adapter = new PromocaoAdapter(this.getActivity(), promocoesEstacionamento);
		this.setListAdapter(this.adapter);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mb_lista, container, false);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		// Disables the list's scrolling cache, matching the coupon list layout setup.
		listView.setScrollingCacheEnabled(false);
		return view;
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes adapter.items directly, so list rows and adapter items must stay in the
		// same order.
		Promotion item = (Promotion) this.adapter.items.get(position);
		// Item clicks only work when the host is ListarPromocoesEstacionamentoWPSActivity, and its
		// ticket must be set because ticket.numeroTicket is read below.
		ListarPromocoesEstacionamentoWPSActivity activity = (ListarPromocoesEstacionamentoWPSActivity) this.listener;
		activity.getClass();

		// The event carries the promotion's systemId as a string, the simple-discount item type
		// and the current ticket number.
		GeofenceHelper hlp = AnalyticsHelper.buildItemEvent(activity, String.valueOf(item.systemId), R.string.mb_fb_item_tipo_desconto_simples, activity.ticket.numeroTicket);
		AnalyticsHelper.logEvent(activity, hlp);

		String ta = activity.getString(R.string.mb_ga_promocoes);
		String av = activity.getString(R.string.mb_ga_selecionou_desconto_estacionamento);
		String ticketCode = activity.ticket.numeroTicket;
		TextBuilder.create("").append(item.systemId);

		AnalyticsTracker.track(activity);

		Intent intent = new Intent(activity, PromocaoEstacionamentoWPSActivity.class);
		intent.putExtra("promocaoEstacionamento", item);
		// The host's ticket travels with the promotion, so the next screen gets both, and the 101
		// result returns to the host activity.
		intent.putExtra("ticket", activity.ticket);
		activity.startActivityForResult(intent, 101);
	}
}
