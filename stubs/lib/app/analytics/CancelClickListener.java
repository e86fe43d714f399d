// Stand-in for the asMap() view of ML Kit's shaded Guava AbstractMapBasedMultimap (library internal): a live view of
// the backing map.
package app.analytics;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public final class CancelClickListener extends AbstractMap {
    private final Map map;

    public CancelClickListener(AbstractConfig owner, Map map) {
        this.map = map;
    }

    @Override
    public Set entrySet() {
        return map.entrySet();
    }
}
