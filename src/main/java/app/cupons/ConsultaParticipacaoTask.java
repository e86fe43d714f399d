/*
 * Row holder with one mutable field; imagem stays null until it is assigned.
 */
package app.cupons;

import android.widget.ImageView;

/**
 * Linha da lista de cupons: a imagem cujo fundo o callback de carregamento ajusta.
 */
public final class ConsultaParticipacaoTask {

    public ImageView imagem;
}
