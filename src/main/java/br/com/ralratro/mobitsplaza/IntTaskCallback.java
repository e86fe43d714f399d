/*
 * Facebook access token tracker whose change callback is empty, so a change of token causes
 * nothing here.
 */
package br.com.ralratro.mobitsplaza;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

/**
 * Subclass of AccessTokenTracker that only records a mode and a NavigationBaseActivity.
 */
public final class IntTaskCallback extends AccessTokenTracker {
    public final int mode;
    public final NavigationBaseActivity context;

    public IntTaskCallback(NavigationBaseActivity navigationBaseActivity, int mode) {
        this.mode = mode;
        this.context = navigationBaseActivity;
    }

    /**
     * Both tokens are ignored, and no field is read or changed.
     */
    @Override
    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
    }
}
