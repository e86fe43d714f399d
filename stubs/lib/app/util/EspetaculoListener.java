// Stand-in for facebook-login's LoginClient.Result.Code (facebook-login is not on the class path).
package app.util;

/**
 * These constants carry no logging value, unlike facebook-login's result codes.
 */
public enum EspetaculoListener {
    SUCCESS,
    CANCEL,
    ERROR
}
