/*
 * Plain holder of four strings and one untyped extra object.
 */
package app.model;

public final class FieldBundle {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public Object extra;
}
