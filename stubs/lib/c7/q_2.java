// Stand-in for an ML Kit common internal (logging options, obfuscated, no public API): library name,
// Firelog switch and event type. Only the members the app uses.
package c7;

public final class q_2 {

    public final String a;
    public final boolean b;
    public final int c;

    public q_2(String libraryName, boolean enableFirelog, int firelogEventType) {
        this.a = libraryName;
        this.b = enableFirelog;
        this.c = firelogEventType;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof q_2)) {
            return false;
        }
        q_2 o = (q_2) other;
        return a.equals(o.a) && b == o.b && c == o.c;
    }

    @Override
    public int hashCode() {
        return (a.hashCode() * 31 + (b ? 1 : 0)) * 31 + c;
    }
}
