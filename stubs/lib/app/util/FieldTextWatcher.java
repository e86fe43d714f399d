// Stand-in for facebook-login's LoginClient.Result (facebook-login is not on the class path): the outcome of a login
// request with its code, tokens and error texts.
package app.util;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

/**
 * Holds only these six values, while facebook-login's Result also carries logging extras and extra
 * data.
 */
public final class FieldTextWatcher {
    public final ImagemEspetaculoTarget request;
    public final EspetaculoListener code;
    public final AccessToken token;
    public final AuthenticationToken authenticationToken;
    public final String errorMessage;
    public final String errorCode;

    public FieldTextWatcher(ImagemEspetaculoTarget request, EspetaculoListener code, AccessToken token,
                            String errorMessage, String errorCode) {
        this(request, code, token, null, errorMessage, errorCode);
    }

    public FieldTextWatcher(ImagemEspetaculoTarget request, EspetaculoListener code, AccessToken token,
                            AuthenticationToken authenticationToken, String errorMessage, String errorCode) {
        this.request = request;
        this.code = code;
        this.token = token;
        this.authenticationToken = authenticationToken;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
