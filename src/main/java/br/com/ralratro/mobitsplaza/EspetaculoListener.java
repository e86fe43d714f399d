package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of EspetaculoFragment (EspetaculoActivity).
 */
public interface EspetaculoListener {
}
