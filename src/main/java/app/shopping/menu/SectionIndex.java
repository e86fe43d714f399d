/*
 * Value pair that addresses a section and, optionally, an item within it; item -1 stands for the
 * section itself.
 */
package app.shopping.menu;

public final class SectionIndex {
    public final int item;
    public final int section;

    public SectionIndex(int i) {
        // For example, new SectionIndex(2) prints "SectionIndex[2]", while new SectionIndex(2, 0)
        // prints "SectionIndex[2,0]".
        this(i, -1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionIndex)) {
            return false;
        }
        SectionIndex sectionIndex = (SectionIndex) obj;
        if (this.section != sectionIndex.section || this.item != sectionIndex.item) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        int i2 = this.section;
        int i3 = this.item;
        if (i3 == -1) {
            return "SectionIndex[" + i2 + "]";
        }
        return "SectionIndex[" + i2 + "," + i3 + "]";
    }

    public SectionIndex(int i, int i2) {
        this.section = i;
        this.item = i2;
    }
}
