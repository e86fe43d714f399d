/*
 * Adds nothing to MapOperations; implementing it means implementing MapOperations.
 */
package app.map.state;

import mapbase.MapOperations;

public interface MapDelegate extends MapOperations {
}
