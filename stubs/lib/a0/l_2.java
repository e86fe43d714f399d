// Stand-in for CameraX's ListFuture (androidx.camera is not served): O is the completer of its result.
package a0;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class l_2 {
    public CallbackToFutureAdapter.Completer O;
}
