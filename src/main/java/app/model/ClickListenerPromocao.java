/*
 * Empty class with no members or behaviour.
 */
package app.model;

public class ClickListenerPromocao {
}
