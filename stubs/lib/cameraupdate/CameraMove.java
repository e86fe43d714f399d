// Stand-in for the app's R8 copy of play-services-maps' CameraUpdate (its wrapper field is private): the remote
// camera update object.
package cameraupdate;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class CameraMove {
    public final IObjectWrapper wrapper;

    public CameraMove(IObjectWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
