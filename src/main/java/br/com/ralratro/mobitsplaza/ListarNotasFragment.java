/*
 * Shows the Nota list passed in the 'notas' argument as a grid. onCreate reads the list,
 * onCreateView inflates the layout and finds the grid, and onViewCreated binds a NotasAdapter and
 * the item click listener, in that order.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.NotasAdapter;

import app.model.Nota;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.componente.ExpandableHeightGridView;

import java.util.ArrayList;

public class ListarNotasFragment extends RalratroPlazaFragment {
	
	/**
	 * Package-private. It stays null when no arguments were set, and the adapter then receives
	 * that null.
	 */
	ArrayList<Nota> notas;
	private ExpandableHeightGridView gridview;
	private NotasAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			notas = args.getParcelableArrayList("notas");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.lista_notas_frag, container, false);
		
		gridview = (ExpandableHeightGridView) view.findViewById(R.id.gridview);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Built here and not in onCreate because the grid exists only after onCreateView. notas
		// must already have been read in onCreate.
		adapter = new NotasAdapter(getActivity(), notas);
		gridview.setAdapter(adapter);
		// setExpanded(true) is applied after the adapter is set, on every view creation.
		gridview.setExpanded(true);
		
		gridview.setOnItemClickListener(new GaleriaItemClickListener(4, this));
	}
}
