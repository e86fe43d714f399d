// Stand-in for an ML Kit common internal (holder of the shared logger map; obfuscated, no public API).
// Only the members the app uses.
package c7;

public final class v_2 {

    public static u_2 a;
}
