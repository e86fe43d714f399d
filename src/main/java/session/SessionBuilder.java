/*
 * Collects the output surfaces of a capture session in the order they are added, then freezes them
 * into a Config together with the template type of the MeteringConfig given to from().
 */
package session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.camera.MeteringConfig;

/** Builds a capture session configuration: its template and output surfaces. */
public class SessionBuilder {

    public final MeteringConfig captureBuilder;
    public final List<PendingSurface> surfaces = new ArrayList<>();

    private SessionBuilder(MeteringConfig config) {
        this.captureBuilder = config;
    }

    public static SessionBuilder from(MeteringConfig config) {
        return new SessionBuilder(config);
    }

    public void addSurface(PendingSurface surface) {
        surfaces.add(surface);
    }

    public Config build() {
        // The surfaces are copied before being wrapped, so surfaces added after build() never show
        // up in an earlier Config; templateType is read at build time rather than in from().
        return new Config(captureBuilder.templateType, Collections.unmodifiableList(new ArrayList<>(surfaces)));
    }

    /** The built configuration. */
    public static final class Config {

        public final int templateType;
        public final List<PendingSurface> surfaces;

        Config(int templateType, List<PendingSurface> surfaces) {
            this.templateType = templateType;
            this.surfaces = surfaces;
        }
    }
}
