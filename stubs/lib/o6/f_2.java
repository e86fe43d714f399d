// Stand-in for a Play services internal (callback binder that completes a task; obfuscated, no public
// API). Only the members the app uses.
package o6;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.tasks.TaskCompletionSource;

public class f_2 extends Binder implements IInterface {

    public final TaskCompletionSource a;
    public final int b;

    public f_2(TaskCompletionSource source, int kind) {
        this.a = source;
        this.b = kind;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
