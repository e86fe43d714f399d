/*
 * Only page selection matters here, and the scroll callbacks stay empty. activity and view are
 * cast by kind, so the creator must pass an InstrucoesActivity with its RadioGroup for kind 0 and
 * a NotaActivity for any other kind.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import app.model.Instrucao;

/**
 * Kind 0 (InstrucoesActivity + its RadioGroup): checks the page's indicator, shows cancel when the
 * page allows it, and labels the next button with the finish text on the last page. Kind 1
 * (NotaActivity + its ViewPager): updates the "page x of y" label.
 */
public final class InstrucoesPageChangeListener implements ViewPager.OnPageChangeListener {
	public final int kind;
	public final Object activity;
	public final Object view;

	public InstrucoesPageChangeListener(Object activity, Object view, int kind) {
		this.activity = activity;
		this.view = view;
		this.kind = kind;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		switch (kind) {
			case 0: {
				InstrucoesActivity instrucoesActivity = (InstrucoesActivity) activity;
				Instrucao instrucao = (Instrucao) instrucoesActivity.instrucoes.get(position);
				// Indicators are found by resource name: an instruction with id 3 checks the
				// button named radioButton3.
				int idBotao = instrucoesActivity.getResources().getIdentifier("radioButton" + instrucao.id, "id",
						instrucoesActivity.getPackageName());
				// getIdentifier returns 0 when no such name exists, and the indicator is then left
				// unchanged.
				if (idBotao != 0) {
					((RadioGroup) view).check(idBotao);
				}
				instrucoesActivity.botaoCancelar.setVisibility(instrucao.permiteCancelar ? View.VISIBLE : View.INVISIBLE);
				// Only the final index, getCount minus 1, switches the next button to the initial
				// label.
				if (position == instrucoesActivity.adaptadorInstrucoes.getCount() - 1) {
					instrucoesActivity.botaoProximo.setText(instrucoesActivity.getRotuloInicial());
				} else {
					instrucoesActivity.botaoProximo.setText(instrucoesActivity.getRotuloProximo());
				}
				return;
			}
			default: {
				NotaActivity notaActivity = (NotaActivity) activity;
				// posicao keeps the current page on the activity, where TabScrollRunnable also
				// reads it.
				notaActivity.posicao = position;
				notaActivity.atualizarPaginacao(position);
			}
		}
	}
}
