package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarMeusCuponsFragment (ListarMeusCuponsActivity).
 */
public interface OnCupomSelecionadoListener {
}
