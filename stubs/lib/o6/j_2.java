// Stand-in for a Play services internal (the API client of a remote call; obfuscated, no public API).
package o6;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class j_2 extends BaseGmsClient {

    protected j_2(Context context, Looper looper, int serviceId, BaseConnectionCallbacks callbacks,
            BaseOnConnectionFailedListener listener, String tag) {
        super(context, looper, serviceId, callbacks, listener, tag);
    }
}
