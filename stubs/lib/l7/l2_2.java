// Stand-in for a play-services-measurement internal (upload result listener; obfuscated, no public API).
package l7;

import java.util.Map;

public interface l2_2 {

    void f(String scheme, int code, Throwable error, byte[] body, Map headers);
}
