/*
 * A paged tutorial screen. onCreate reads a list of Instrucao objects from the Intent and builds
 * one pager page per entry. For each page it reveals a matching radio button as a position
 * indicator, and it wires the cancel and next buttons to click listeners. Button labels come from
 * overridable getters, so subclasses change the texts without touching onCreate. cancelar and
 * concluir finish with RESULT_CANCELED or RESULT_OK for the caller.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Instrucao;
import app.dialogs.InstrucoesPagerAdapter;
import util.StringUtils;

import java.util.ArrayList;

public class InstrucoesActivity extends NavigationBaseActivity
{
	public ArrayList instrucoes;
	public TextView botaoCancelar;
	public TextView botaoProximo;
	public InstrucoesPagerAdapter adaptadorInstrucoes;
	public ViewPager paginador;
	public String textoConcluir;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.instrucoes);

		if (getIntent () != null)
		{
			// The list must be non-empty, because its first entry is read a few lines below.
			instrucoes = getIntent ().getParcelableArrayListExtra ("instrucoes");
			textoConcluir = getIntent ().getStringExtra ("custom_string_concluir");

			// cria e customiza textos do botao cancelar e proximo
			botaoCancelar = findViewById (R.id.instrucoes_cancelar);
			String cancelar = getRotuloCancelar ();
			botaoCancelar.setText (cancelar);

			// Only the first instruction decides whether cancel is offered; otherwise the button
			// keeps the visibility set in the layout.
			Instrucao instrucao = (Instrucao) instrucoes.get (0);
			if (instrucao.permiteCancelar)
			{
				botaoCancelar.setVisibility (View.VISIBLE);
				botaoCancelar.setOnClickListener (new InstrucoesClickListener (this, 0));
			}

			botaoProximo = findViewById (R.id.instrucoes_proximo);
			botaoProximo.setOnClickListener (new InstrucoesClickListener (this, 1));
			String proximo = getRotuloProximo ();
			botaoProximo.setText (proximo);

			adaptadorInstrucoes = new InstrucoesPagerAdapter (this, getSupportFragmentManager ());

			paginador = findViewById (R.id.viewpager);
			paginador.setAdapter (adaptadorInstrucoes);

			RadioGroup radiogroup = findViewById (R.id.radiogroup);

			for (int j = 0; j < instrucoes.size (); j++)
			{
				Instrucao i = (Instrucao) instrucoes.get (j);
				int idImagem = i.id;
				// The indicator button is found by resource name, built from "radioButton" and the
				// instruction id and resolved to a view id at runtime.
				String nomeBotaoAdicional = StringUtils.appendNumber ("radioButton", idImagem);
				int idBotao = getResources ().getIdentifier (
						nomeBotaoAdicional,
						"id",
						getPackageName ());

				RadioButton botaoAdicional = findViewById (R.id.radiogroup).findViewById (idBotao);
				// When no button with that name exists it is skipped, but the page is still added.
				if (botaoAdicional != null)
				{
					botaoAdicional.setVisibility (View.VISIBLE);
				}

				adaptadorInstrucoes.addFragment (idImagem);
			}

			// The adapter was attached to the pager before any page was added, so it is notified
			// once all pages exist.
			adaptadorInstrucoes.notifyDataSetChanged ();

			paginador.addOnPageChangeListener (new InstrucoesPageChangeListener (this, radiogroup, 0));
		}
	}

	public String getRotuloCancelar ()
	{
		return getString (R.string.cancelar_instrucoes);
	}

	public String getRotuloInicial ()
	{
		// A custom text from the custom_string_concluir extra replaces the default entry label.
		if (textoConcluir != null)
			return textoConcluir;
		else
			return getString (R.string.introducao_entrar);
	}

	public String getRotuloProximo ()
	{
		return getString (R.string.proxima_instrucao);
	}

	public void cancelar ()
	{
		setResult (RESULT_CANCELED);
		finish ();
	}

	public void concluir ()
	{
		setResult (RESULT_OK);
		finish ();
	}

}
