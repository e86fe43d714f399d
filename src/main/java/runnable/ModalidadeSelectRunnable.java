/*
 * Holds everything needed to apply a modalidade selection later, when it is posted. run picks the
 * fragment class by kind and applies the same two steps to either one.
 */
package runnable;

import app.model.Modalidade;

import br.com.ralratro.mobitsplaza.ConhecaCuponsDeModalidadeFidelidadeFragment;
import br.com.ralratro.mobitsplaza.ListarCuponsDeModalidadeFidelidadeFragment;

/**
 * Selects a loyalty modalidade in a carousel, posted after the carousel scrolled to it: the row at
 * position is marked as selected and the fragment shows the modalidade's coupons. Kind 12 is
 * ConhecaCuponsDeModalidadeFidelidadeFragment, kind 13 ListarCuponsDeModalidadeFidelidadeFragment.
 */
public final class ModalidadeSelectRunnable implements Runnable {
    public final Object fragment;
    public final int position;
    public final Modalidade modalidade;
    /**
     * Chooses the cast in run, so it must match the fragment's class.
     */
    public final int kind;

    public ModalidadeSelectRunnable(Object fragment, int position, Modalidade modalidade, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.modalidade = modalidade;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 12: {
                ConhecaCuponsDeModalidadeFidelidadeFragment conheca = (ConhecaCuponsDeModalidadeFidelidadeFragment) this.fragment;
                // The adapter's selected position is set before tratarExibicaoModalidade runs, so
                // anything that method reads from the adapter already sees the new row.
                conheca.modalidadesAdapter.posicaoSelecionada = this.position;
                conheca.tratarExibicaoModalidade(this.modalidade);
                break;
            }
            // Any kind other than 12 lands here; a fragment of another class makes the cast throw
            // ClassCastException.
            default: {
                ListarCuponsDeModalidadeFidelidadeFragment listar = (ListarCuponsDeModalidadeFidelidadeFragment) this.fragment;
                listar.modalidadesAdapter.posicaoSelecionada = this.position;
                listar.tratarExibicaoModalidade(this.modalidade);
                break;
            }
        }
    }
}
