/*
 * Adds nothing to its parent: the constructor passes straight through, so the path, body and
 * session handling are those of ClienteConnectionTask.
 */
package connection;

import conexoes.ConnectionListener;

/**
 * Signs in with a Facebook account from the e-mail sign-in screen; the same call as
 * ClienteConnectionTask.
 */
public final class FacebookLoginRequest extends ClienteConnectionTask {

    public FacebookLoginRequest(ConnectionListener listener, String sessao, String facebookId) {
        super(listener, sessao, facebookId);
    }
}
