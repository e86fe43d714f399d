// Stand-in for the backing hash map of ML Kit's shaded Guava multimaps (library internal).
package app.analytics;

import java.util.HashMap;

public final class ConfigDefaults extends HashMap {
}
