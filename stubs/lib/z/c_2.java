// Stand-in for a Firebase Crashlytics internal (settings task holder; obfuscated, no public API).
// Only the members the app uses.
package z;

public class c_2 {

    public Object c;
}
