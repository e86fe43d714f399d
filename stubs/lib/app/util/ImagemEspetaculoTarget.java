// Stand-in for facebook-login's LoginClient.Request (facebook-login is not on the class path); the project uses it
// only as a type.
package app.util;

/**
 * Empty here, unlike facebook-login's Request, which carries permissions and login settings.
 */
public class ImagemEspetaculoTarget {
}
