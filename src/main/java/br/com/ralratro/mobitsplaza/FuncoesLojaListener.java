/*
 * Two actions that the event screen leaves to its host activity to carry out.
 */
package br.com.ralratro.mobitsplaza;

/**
 * Host of EventoFragment: adds the event to the calendar and opens the event's site.
 */
public interface FuncoesLojaListener {

    void adicionarEventoCalendario();

    void acessarSiteEvento(String url);
}
