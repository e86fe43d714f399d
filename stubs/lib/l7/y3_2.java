// Stand-in for a play-services-measurement internal (event and user-property logger; obfuscated, no public API).
// Only the members the app uses: events and properties are kept in order.
package l7;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class y3_2 {

    public final List<Object[]> logged = new ArrayList<>();

    // User property: time, value, origin, name.
    public void z(long time, Object value, String origin, String name) {
        logged.add(new Object[]{time, value, origin, name});
    }

    // Event: time, parameters, origin, name.
    public void r(long time, Bundle params, String origin, String name) {
        logged.add(new Object[]{time, params, origin, name});
    }
}
