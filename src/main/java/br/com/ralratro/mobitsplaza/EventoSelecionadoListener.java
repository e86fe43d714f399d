package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarEventosFragment (ListarEventosActivity).
 */
public interface EventoSelecionadoListener {
}
