/*
 * Holds the camera service object untyped; callers cast it before use.
 */
package platform;

/**
 * The system camera service (a CameraManager) the camera code asks.
 */
public final class ManagerImpl {

    public final Object service;

    public ManagerImpl(Object service) {
        this.service = service;
    }
}
