/*
 * Empty abstract class with no fields, constructors or methods of its own.
 */
package app.analytics;

public abstract class AbstractMarkerA {}
