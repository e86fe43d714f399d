package parking.ticket;

/**
 * Host of PromocaoListFragment; the fragment casts its activity to it on attach.
 */
public interface OnPromocaoSelecionadaListener {
}
