// Stand-in for an ML Kit common internal (the logger built for one set of logging options; obfuscated,
// no public API). Only the members the app uses.
package c7;

public final class s_2 {

    public final q_2 a;

    public s_2(q_2 options) {
        this.a = options;
    }
}
