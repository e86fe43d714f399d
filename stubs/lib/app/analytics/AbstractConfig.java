// Stand-in for AbstractMapBasedMultimap of ML Kit's shaded Guava (library internal): keeps the backing map.
package app.analytics;

import java.util.Map;

public abstract class AbstractConfig extends AbstractMapView {
    public final Map entries;

    protected AbstractConfig(Map entries) {
        this.entries = entries;
    }
}
