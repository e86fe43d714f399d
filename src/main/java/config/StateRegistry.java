/*
 * Holds one final limit set at construction. Nothing here checks or enforces it.
 */
package config;

/**
 * Shared state of the cameras of the process: how many may be open at the same time.
 */
public final class StateRegistry {

    public final int maxOpenCameras;

    public StateRegistry(int maxOpenCameras) {
        this.maxOpenCameras = maxOpenCameras;
    }
}
