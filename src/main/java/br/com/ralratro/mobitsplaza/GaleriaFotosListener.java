package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of GaleriaFotosOfertaFragment (GaleriaFotosOfertaActivity).
 */
public interface GaleriaFotosListener {
}
