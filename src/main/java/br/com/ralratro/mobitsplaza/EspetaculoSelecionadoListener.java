package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarEspetaculosFragment (ListarEspetaculosActivity).
 */
public interface EspetaculoSelecionadoListener {
}
