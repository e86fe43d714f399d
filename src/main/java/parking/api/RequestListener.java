package parking.api;

/**
 * Completion callbacks. Each one receives the finished request, so results are read from its
 * fields.
 */
public interface RequestListener {
    void onSuccess(HttpGetRequest request);

    void onError(HttpGetRequest request);
}
