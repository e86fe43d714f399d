/*
 * A single getter. The boxed Integer lets callers tell an unknown direction apart from a known
 * one.
 */
package config;

/**
 * What a camera selector filters on: the direction the camera's lens faces (null if unknown).
 */
public interface CameraDescriptor {

    Integer getLensFacing();
}
