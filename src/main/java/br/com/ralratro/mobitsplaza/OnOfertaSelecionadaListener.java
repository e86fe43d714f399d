package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarOfertasFragment (ListarOfertasActivity).
 */
public interface OnOfertaSelecionadaListener {
}
