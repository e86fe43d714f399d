// Stand-in for material's AnimationUtils.lerp as the app's R8 copy calls it (start, fraction, end).
package app.anim;

import com.google.android.material.animation.AnimationUtils;

public final class Interpolation {

    private Interpolation() {
    }

    public static int lerp(int startValue, float fraction, int endValue) {
        return AnimationUtils.lerp(startValue, endValue, fraction);
    }
}
