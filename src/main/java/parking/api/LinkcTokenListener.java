/*
 * Copies a token request's outcome into slot 0 of an array shared with the caller, overwriting it
 * on either outcome.
 */
package parking.api;

/**
 * Receives the token fetched synchronously by AuthenticatedRequest.getHeaders and puts it in the
 * one-slot array the caller reads. A failed fetch leaves an empty, already expired token there.
 */
public final class LinkcTokenListener implements RequestListener {

    /**
     * Owned by the caller and read after the request ends; it needs a length of at least 1.
     */
    public final TokenData[] tokens;

    public LinkcTokenListener(TokenData[] tokens) {
        this.tokens = tokens;
    }

    @Override
    public final void onSuccess(ConsultaResponse request) {
        tokens[0] = (TokenData) request.dados;
    }

    @Override
    public final void onError(ConsultaResponse request) {
        tokens[0] = new TokenData(null, 0);
    }
}
