/*
 * Payment handler built with a null activity that never asks for confirmation.
 */
package app.framework;

public final class ParkingDisabledHandler extends PaymentHandler {

    protected ParkingDisabledHandler() {
        super(null);
    }

    @Override
    public final boolean requiresConfirmation() {
        return false;
    }
}
