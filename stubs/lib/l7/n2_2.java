// Stand-in for a play-services-measurement internal (network state; obfuscated, no public API).
// Only the members the app uses.
package l7;

public class n2_2 {

    public boolean connected;

    public boolean p() {
        return connected;
    }
}
