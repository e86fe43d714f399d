/*
 * One page of the tutorial pager. onCreate takes an Instrucao from the arguments, and onCreateView
 * inflates the cell layout and fills the image, title, description and background from the
 * instruction's resource ids. The title and description are hidden when their id is 0 or the
 * string resolves to empty text.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Instrucao;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class InstrucoesFragment extends RalratroPlazaFragment
{

	public static String INSTRUCAO = "instrucao";

	protected ImageView imagem;
	protected Instrucao instrucao;
	private TextView titulo;
	private TextView descricao;
	private LinearLayout tela;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		// The instruction must always be supplied, since preencherTela reads it to fill every
		// view.
		if (getArguments () != null)
		{
			instrucao = getArguments ().getParcelable (INSTRUCAO);
		}
	}

	protected View view;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate (R.layout.instrucoes_celula, container, false);

		tela = (LinearLayout) view.findViewById (R.id.instrucao_wrapper);

		imagem = (ImageView) view.findViewById (R.id.instrucao_imagem);

		titulo = (TextView) view.findViewById (R.id.instrucao_titulo);

		descricao = (TextView) view.findViewById (R.id.instrucao_descricao);

		// Runs only after all four views are looked up, because preencherTela writes to each of
		// them.
		preencherTela ();

		return view;
	}

	public void preencherTela ()
	{
		imagem.setImageResource (instrucao.imagem);

		// An id of 0 means no resource. The string is also resolved so that a title defined as
		// empty text is hidden too.
		if (instrucao.titulo != 0 && !getString (instrucao.titulo).isEmpty ())
		{
			titulo.setText (instrucao.titulo);
		}
		else
		{
			titulo.setVisibility (View.GONE);
		}

		if (instrucao.descricao != 0 && !getString (instrucao.descricao).isEmpty ())
		{
			descricao.setText (instrucao.descricao);
		}
		else
		{
			descricao.setVisibility (View.GONE);
		}

		// corFundo is a color resource id, resolved against the current theme.
		tela.setBackgroundColor (getResources ().getColor (instrucao.corFundo, getContext ().getTheme ()));
	}
}
