package parking.ticket;

/**
 * Host of CupomListFragment; the fragment casts its context to it on attach.
 */
public interface OnCupomSelecionadoListener {
}
