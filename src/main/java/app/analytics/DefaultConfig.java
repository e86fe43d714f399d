/*
 * Builds an AbstractConfig from a new ConfigDefaults instance and adds nothing else.
 */
package app.analytics;

public final class DefaultConfig extends AbstractConfig {
    public DefaultConfig() {
        super(new ConfigDefaults());
    }
}
