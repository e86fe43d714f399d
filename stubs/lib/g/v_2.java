// Stand-in for an R8-merged class (new g.v_2(kind, capture)); only the construction the app does.
package g;

public class v_2 {
    public final int kind;
    public final Object capture;

    public v_2(int kind, Object capture) {
        this.kind = kind;
        this.capture = capture;
    }
}
