package br.com.ralratro.mobitsplaza;

/**
 * Interface marcadora vazia.
 */
public interface EmptyMarker {}
