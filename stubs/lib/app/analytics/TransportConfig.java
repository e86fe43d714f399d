// Stand-in for ML Kit's internal logger options (ML Kit internal): format 0 = json, any other = proto.
package app.analytics;

public final class TransportConfig {
    public int format;
}
