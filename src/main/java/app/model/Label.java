/*
 * Holds one display name that Loja inherits and fills from nome.
 */
package app.model;

public class Label {

	public String name;
}
