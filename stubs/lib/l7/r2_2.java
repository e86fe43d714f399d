// Stand-in for a play-services-measurement internal (a stored long value; obfuscated, no public API).
// Only the members the app uses.
package l7;

public class r2_2 {

    public long a;

    public long a() {
        return a;
    }

    public void b(long value) {
        this.a = value;
    }
}
