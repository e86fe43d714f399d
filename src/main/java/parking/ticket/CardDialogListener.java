package parking.ticket;

/**
 * Interface para comunicação entre activity e dialog
 */
public interface CardDialogListener {
    /**
     * Called only after dialog.securityCode has been set, before the dialog is dismissed.
     */
    void onConfirm(CardSecurityCodeDialog dialog);
}
