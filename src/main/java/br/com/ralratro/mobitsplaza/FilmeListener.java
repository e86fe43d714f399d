package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of FilmeFragment (FilmeActivity).
 */
public interface FilmeListener {
}
