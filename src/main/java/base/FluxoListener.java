package base;

import core.ErrorReporter;

/**
 * Listener of the receipt reader (MBLeitorNF) flow, kept in GeofenceHelper.getInstance(ctx).obj2
 * by the screen that starts the reader. The same object receives the reader's error reports.
 */
public interface FluxoListener extends ErrorReporter {

    /** The receipt was read: its code (or the raw scanned text when it could not be resolved). */
    void aoConcluir(String codigoNota);

    /** The user left the reader to choose another way of sending the receipt. */
    void aoVoltar();
}
