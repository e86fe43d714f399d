/*
 * Holds the characteristics wrapper it was built with plus a mutable priority. getBytes uses
 * neither, so its output depends only on the format argument.
 */
package app.camera;

import compat.CharacteristicsWrapper;

import java.nio.charset.StandardCharsets;

/**
 * The exposure state of a camera, read from its characteristics.
 */
public final class MessageEvent {

    public final CharacteristicsWrapper characteristics;

    /** Logging priority of the event: 0 is sent as VERY_LOW, anything else as DEFAULT. */
    public int priority;

    public MessageEvent(CharacteristicsWrapper characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * The event encoded for the transport: format 0 as JSON, any other format as protobuf. The
     * event carries no logged fields, so this is an empty JSON object or an empty message.
     */
    public byte[] getBytes(int format) {
        // Example: getBytes(0) gives the two UTF-8 bytes of {}, while getBytes(1) or any other
        // non-zero format gives an empty array.
        return format == 0 ? "{}".getBytes(StandardCharsets.UTF_8) : new byte[0];
    }
}
