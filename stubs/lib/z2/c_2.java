// Stand-in for a Firebase Crashlytics internal (holder of the crash controller; obfuscated, no public API).
// Only the members the app uses.
package z2;

public class c_2 {

    public Object L;
}
