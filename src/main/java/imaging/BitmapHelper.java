/*
 * Returns the given bitmap unchanged when it is null, has zero width or already matches the screen
 * width. Otherwise it returns a new scaled copy and leaves the original unrecycled.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Header pictures are drawn across the whole screen width: the bitmap is scaled to that width,
 * keeping its proportions.
 */
public final class BitmapHelper {

	private BitmapHelper() {
	}

	public static Bitmap prepareBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() == 0) {
			return bitmap;
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;
		if (width <= 0 || width == bitmap.getWidth()) {
			return bitmap;
		}
		// Height follows the width ratio and is at least 1: a 400 x 300 bitmap on a 1080-pixel
		// screen becomes 1080 x 810.
		int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
