// Stand-in for Facebook SDK internal RemoteServiceWrapper (its service check and cache are private): resolve gives
// the verified intent of the Facebook app's on-device "ReceiverService", or null.
package app.events;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.internal.FacebookSignatureValidator;

public final class InstallCheck {

    public static final InstallCheck INSTANCE = new InstallCheck();

    public static Boolean cachedResult;

    private InstallCheck() {
    }

    public Intent resolve(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        for (String packageName : new String[]{"com.facebook.katana", "com.facebook.wakizashi"}) {
            Intent intent = new Intent("ReceiverService");
            intent.setPackage(packageName);
            if (packageManager.resolveService(intent, 0) != null
                    && FacebookSignatureValidator.validateSignature(context, packageName)) {
                return intent;
            }
        }
        return null;
    }
}
