// Stand-in for a Firebase/measurement internal (event builder; obfuscated, no public API): named values
// plus a map of names flagged as set. Only the members the app uses.
package fa;

import java.util.HashMap;
import java.util.Map;

public class o_2 {

    public Map N = new HashMap();
    public final Map<String, Object> values = new HashMap<>();

    public o_2 j() {
        o_2 copy = new o_2();
        copy.N.putAll(N);
        copy.values.putAll(values);
        return copy;
    }

    public void p(String name, Object value) {
        values.put(name, value);
    }
}
