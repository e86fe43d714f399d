/*
 * Mutable holder; every new instance starts at template type 1.
 */
package app.camera;

/** Settings of the metering session: the capture template (1 = preview). */
public class MeteringConfig {

    public int templateType = 1;
}
