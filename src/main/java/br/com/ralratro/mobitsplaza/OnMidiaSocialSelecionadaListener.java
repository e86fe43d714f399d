package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarMidiasSociaisFragment (ListarMidiasSociaisActivity).
 */
public interface OnMidiaSocialSelecionadaListener {
}
