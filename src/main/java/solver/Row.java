// Stand-in for a constraint-solver internal row (its fields are not public in constraintlayout-solver).
package solver;

/**
 * Declares no members, so code can name the type but gets nothing else from it.
 */
public class Row {
}
