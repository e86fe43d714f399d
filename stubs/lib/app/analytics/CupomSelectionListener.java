// Stand-in for ML Kit's internal proto-enum interface (library internal): the wire value of a constant.
package app.analytics;

public interface CupomSelectionListener {
    int getValue();
}
