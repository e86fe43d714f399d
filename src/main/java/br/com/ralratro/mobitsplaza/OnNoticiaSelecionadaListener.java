package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarNoticiasFragment (ListarNoticiasActivity).
 */
public interface OnNoticiaSelecionadaListener {
}
