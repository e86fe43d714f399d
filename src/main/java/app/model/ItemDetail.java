package app.model;

/**
 * Plain mutable holder; every field is public and may be null.
 */
public final class ItemDetail {
    public String code;
    public String label;
    public Object data;
    public String detail;
    public String subtitle;
    public String note;
}
