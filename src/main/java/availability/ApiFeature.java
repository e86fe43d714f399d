/*
 * Immutable pair; getVersion returns the same long as the public version field, so either can be
 * read.
 */
package availability;

/** A feature the connected services announce: its name and version. */
public class ApiFeature {

    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
