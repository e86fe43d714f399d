// Stand-in for a Play services internal (service proxy of a remote call; obfuscated, no public API).
package o6;

import android.os.IBinder;

public class e_2 extends w6.a_2 {

    public e_2(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
