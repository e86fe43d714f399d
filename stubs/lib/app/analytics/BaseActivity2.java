// Stand-in for the keySet() view of ML Kit's shaded Guava AbstractMapBasedMultimap (library internal): a live view of
// the backing map's keys.
package app.analytics;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class BaseActivity2 extends AbstractSet {
    private final Map map;

    public BaseActivity2(AbstractConfig owner, Map map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
