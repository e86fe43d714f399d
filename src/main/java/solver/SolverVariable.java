// Stand-in for the constraint-solver SolverVariable (its strength vector is package-private in the library).
package solver;

/**
 * The final field always refers to the same array, but its nine values start at 0 and can be
 * changed.
 */
public class SolverVariable {
    // One goal strength per strength level (9 levels).
    public final float[] strengths = new float[9];
}
