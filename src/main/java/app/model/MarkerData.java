/*
 * Holds a single mutable type string; nothing here sets or checks it.
 */
package app.model;

public class MarkerData {

	public String type;
}
