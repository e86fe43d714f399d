package br.com.ralratro.mobitsplaza;

/**
 * Marks the host of PromocaoFragment (PromocaoActivity).
 */
public interface PromocaoCallback {
}
