/*
 * Moves the instruction pager one page forward per tap and ends the flow once no page is left.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

/**
 * Buttons of InstrucoesActivity: type 0 cancels; any other type goes to the next page, or concludes
 * when the last page is showing.
 */
public final class InstrucoesClickListener implements View.OnClickListener {
	public final InstrucoesActivity activity;
	public final int type;

	public InstrucoesClickListener(InstrucoesActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		switch (type) {
			case 0:
				activity.cancelar();
				return;
			default:
				int proxima = activity.paginador.getCurrentItem() + 1;
				// With three pages, a tap on index 2 gives proxima 3, which is not below getCount,
				// so concluir runs instead.
				if (proxima >= activity.adaptadorInstrucoes.getCount()) {
					activity.concluir();
				} else {
					activity.paginador.setCurrentItem(proxima);
				}
		}
	}
}
