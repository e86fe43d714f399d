/*
 * INITIAL holds 0, produced by a method call rather than a literal.
 */
package app.flags;

@SuppressWarnings({
        "UnnecessaryLocalVariable"
})
public interface Defaults {

    static int initialValue() {
        int value = 0;
        return value;
    }

    int INITIAL = initialValue();
}
