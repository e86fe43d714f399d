package parking.ticket;

/**
 * Host of CardExpiryDialogFragment; the fragment casts its context to it on attach.
 */
public interface CardValidityDialogListener {
}
