// Stand-in for an ML Kit common internal (lazy map: one logger per logging options; obfuscated,
// no public API). Only the members the app uses.
package c7;

import java.util.HashMap;
import java.util.Map;

public final class u_2 {

    private final Map<Object, Object> instances = new HashMap<>();

    public u_2(int kind) {
    }

    public synchronized Object i(Object key) {
        Object value = instances.get(key);
        if (value == null) {
            value = new s_2((q_2) key);
            instances.put(key, value);
        }
        return value;
    }
}
