/*
 * Four numbered shape kinds; getValue returns the fixed code 0, 1, 2 or 3 given in each
 * declaration.
 */
package app.analytics;

public enum ShapeType implements CupomSelectionListener {
    TYPE_UNKNOWN(0),
    TYPE_THIN(1),
    TYPE_THICK(2),
    TYPE_GMV(3);

    public final int value;

    ShapeType(int i) {
        this.value = i;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
