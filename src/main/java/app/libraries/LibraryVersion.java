/*
 * Holds an immutable library name and version pair, both non-null, with value equality over the
 * two strings, so equal pairs collapse in sets such as the ones LibraryVersionList joins.
 */
package app.libraries;

/**
 * Represents the version of a library.
 */
public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // Each null check runs before its assignment, so a null argument throws a
        // NullPointerException that names the missing field.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            return libraryName.equals(other.libraryName) && version.equals(other.version);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines both field hashes, so it agrees with equals: pairs with equal name and version
        // always hash the same.
        return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("LibraryVersion{libraryName=")
                .append(libraryName)
                .append(", version=")
                .append(version)
                .append("}")
                .toString();
    }
}
