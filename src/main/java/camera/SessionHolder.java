// Stand-in for a CameraX session internal (camera-core is not served).
package camera;

import com.google.common.util.concurrent.ListenableFuture;

public class SessionHolder {
    /**
     * Starts null; code outside this class assigns and reads it directly.
     */
    public ListenableFuture<Void> closeFuture;
}
