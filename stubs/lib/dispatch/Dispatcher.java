// Stand-in for a Play services internal R8-merged class (the project only builds it, with its kind, for
// app.map.state.UiScheduler).
package dispatch;

public final class Dispatcher {
    public final int kind;

    public Dispatcher(int kind) {
        this.kind = kind;
    }
}
