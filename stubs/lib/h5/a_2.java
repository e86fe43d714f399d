// Stand-in for an unidentified library internal (obfuscated h5.a_2): the app only creates one,
// with its kind, and never reads it.
package h5;

public final class a_2 {

    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
