/*
 * Callbacks a request reports its outcome to once it has run.
 */
package parking.api;

public interface RequestListener {
    void onSuccess(ConsultaResponse request);

    void onError(ConsultaResponse request);
}
