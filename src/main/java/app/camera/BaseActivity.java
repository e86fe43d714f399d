package app.camera;

/**
 * The camera's controls (zoom, exposure, torch) that an exposure OperationQueue works for.
 */
public class BaseActivity {
}
