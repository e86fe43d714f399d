/*
 * Immutable menu entry holding a title, two resource ids and a class; equality and hashing look
 * only at that class's simple name.
 */
package app.shopping.menu;

public final class MenuItem2 {
    public final Class activityClass;
    public final int textResId;
    public final int iconResId;
    public final String title;

    public MenuItem2(String title, int textResId2, int iconResId2, Class cls) {
        this.title = title;
        this.textResId = textResId2;
        this.iconResId = iconResId2;
        this.activityClass = cls;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (MenuItem2.class != obj.getClass()) {
            return false;
        }
        // Title and resource ids are ignored: two entries are equal when both classes are null or
        // share a simple name, so same-named classes from different packages match.
        Class<?> cls = this.activityClass;
        Class<?> otherClass = ((MenuItem2) obj).activityClass;
        if (cls == null) {
            if (otherClass != null) {
                return false;
            }
        } else if (!cls.getSimpleName().equals(otherClass != null ? otherClass.getSimpleName() : null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Class cls = this.activityClass;
        // The hash is 31 plus the simple name's hash, or 31 for a null class, which keeps it
        // consistent with equals.
        return 31 + (cls == null ? 0 : cls.getSimpleName().hashCode());
    }
}
