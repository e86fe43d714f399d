/*
 * Gives subclasses lazily built, cached map and set views over the entries of the AbstractConfig
 * they must be, and bases equality, hashing and printing on the map view. asMap and asSet each
 * build their view from the config's entries on first use and keep it in a transient field, so
 * later calls return that same object.
 */
package app.analytics;

import java.util.Map;
import java.util.Set;

public abstract class AbstractMapView implements MapViewOwner {

    public transient BaseActivity2 setView;

    public transient CancelClickListener mapView;

    public final Map asMap() {
        CancelClickListener view = this.mapView;
        if (view == null) {
            AbstractConfig config = (AbstractConfig) this;
            // The cast means every subclass must be an AbstractConfig; any other subclass fails
            // here with ClassCastException.
            return config.mapView = new CancelClickListener(config, config.entries);
        } else {
            return view;
        }
    }

    public final Set asSet() {
        BaseActivity2 view = this.setView;
        if (view == null) {
            AbstractConfig config = (AbstractConfig) this;
            return config.setView = new BaseActivity2(config, config.entries);
        } else {
            return view;
        }
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (other instanceof MapViewOwner) {
            return this.asMap().equals(((AbstractMapView) ((MapViewOwner) other)).asMap());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.asMap().hashCode();
    }

    @Override
    public final String toString() {
        return this.asMap().toString();
    }
}
