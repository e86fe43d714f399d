// Stand-in for a play-services-measurement internal (a component bound to the service holder J; obfuscated,
// no public API). Only the members the app uses.
package l7;

public class v4_2 {

    public Object J;

    // Thread checks of the library: nothing to check here.
    public void k() {
    }

    public void o() {
    }
}
