/*
 * Lets a caller block on latch until a bind attempt settles. onServiceConnected stores the binder
 * and then releases the latch, so a woken waiter sees it set. onNullBinding releases the latch
 * with binder left null, and disconnection does nothing.
 */
package app.events;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public final class BindingWaiter implements ServiceConnection {

    public final CountDownLatch latch = new CountDownLatch(1);

    public IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        this.binder = serviceBinder;
        this.latch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onNullBinding(ComponentName name) {
        this.latch.countDown();
    }
}
