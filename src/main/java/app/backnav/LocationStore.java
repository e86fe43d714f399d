package app.backnav;

/**
 * Last known twilight/location state; it starts empty.
 */
public class LocationStore {
}
