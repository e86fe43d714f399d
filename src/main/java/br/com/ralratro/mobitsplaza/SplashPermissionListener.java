/*
 * Handles the permission prompt on the splash screen. Index 1 asks the system for the permissions
 * that fit the running Android version. Index 0 and any other index skip that and run the Play
 * Services and token check, then open the highlights screen with dynamic links. The request codes
 * 1, 2 and 3 let the activity's permission result handler tell the requests apart.
 */
package br.com.ralratro.mobitsplaza;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

public final class SplashPermissionListener implements DialogInterface.OnClickListener {
    public final int index;
    public final SplashActivity activity;

    public SplashPermissionListener(SplashActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0: {
                int i = SplashActivity.DEFAULT_CODE;
                this.activity.checkPlayServicesAndToken();

                this.activity.openDestaquesAndDynamicLinks();
                break;
            }
            case 1: {
                int i = SplashActivity.DEFAULT_CODE;

                // From API 33 the notification permission is asked first, with code 3; only when
                // it is already granted does this click ask for fine and coarse location, with
                // code 1.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        this.activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    } else {
                        this.activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
                    }
                } else if (Build.VERSION.SDK_INT >= 31) {
                    // API 31 and 32 ask for fine and coarse location together, under code 1.
                    this.activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    // API 29 pairs fine with background location under code 2. API 30 and versions
                    // below 29 ask for fine location only, with code 1.
                    if (Build.VERSION.SDK_INT == 29) {
                        this.activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
                    } else {
                        this.activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }
                }
                break;
            }
            default: {
                int i = SplashActivity.DEFAULT_CODE;
                this.activity.checkPlayServicesAndToken();

                this.activity.openDestaquesAndDynamicLinks();
            }
        }
    }
}
