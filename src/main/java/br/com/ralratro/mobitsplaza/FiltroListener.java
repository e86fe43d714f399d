package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of ListarFiltrosDaPlantaFragment (ListarFiltrosDaPlantaActivity).
 */
public interface FiltroListener {
}
