/*
 * Turns a set of LibraryVersion values into one space-separated "name/version" string at
 * construction, and describe appends whatever versions the holder's target set holds at call time.
 * The holder's target must be a Set of LibraryVersion, which SharedTarget's int constructor
 * creates for any code other than 8, 19, 20, 23 and 24. describe locks on that set while it copies
 * it.
 */
package app.libraries;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LibraryVersionList {
    public final String versionsText;

    public final SharedTarget holder;

    public LibraryVersionList(Set<LibraryVersion> versions,
                              SharedTarget holder) {
        // Joined once here, so later changes to the passed set do not alter versionsText.
        this.versionsText = joinVersions(versions);
        this.holder = holder;
    }

    /**
     * Joins the versions as "name/version", separated by spaces.
     */
    public static String joinVersions(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();

        Iterator<LibraryVersion> libraryVersions = versions.iterator();
        while (libraryVersions.hasNext()) {
            LibraryVersion next = libraryVersions.next();

            builder
                    .append(next.libraryName)
                    .append('/')
                    .append(next.version);

            // The separator is added only while more items follow, so {a/1, b/2} gives "a/1 b/2"
            // with no trailing space, and an empty set gives an empty string.
            if (libraryVersions.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    /**
     * Returns the joined library versions, followed by the holder's versions if it has any.
     */
    public final String describe() {
        SharedTarget holder = this.holder;
        Set<LibraryVersion> additionalVersions;
        // Copies under the set's own lock, so writers that lock the same set cannot change it
        // mid-copy, and the join below reads only the snapshot.
        synchronized ((Set<?>) holder.target) {
            additionalVersions = Collections.unmodifiableSet(
                    new LinkedHashSet<>((Set<LibraryVersion>) holder.target));
        }

        if (additionalVersions.isEmpty()) {
            return this.versionsText;
        } else {
            StringBuilder builder = new StringBuilder()
                    .append(this.versionsText)
                    .append(' ');
            Set<LibraryVersion> currentVersions;
            synchronized ((Set<?>) holder.target) {
                currentVersions = additionalVersions;
            }
            return builder
                    .append(joinVersions(currentVersions))
                    .toString();
        }
    }
}
