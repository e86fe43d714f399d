package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarPromocoesFragment (ListarPromocoesActivity).
 */
public interface PromocaoSelecionadaListener {
}
