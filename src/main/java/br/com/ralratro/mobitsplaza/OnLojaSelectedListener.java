package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarLojasFragment (ListarLojasActivity).
 */
public interface OnLojaSelectedListener {
}
