/*
 * Two styleable arrays kept for lookup by the custom views; the private constructor prevents
 * instances, and each field refers to the same array as R.
 */
package app.dialogs;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Attribute sets of the easypromo custom views: b = font views (index 1 is the typeface asset
 * path), a = ProportionalImageView (index 0 tells which side follows the other).
 */
public final class ButtonClickListener {
    public static final int[] a = R.styleable.ImagemProporcional;
    public static final int[] b = R.styleable.FonteCustomizada;

    private ButtonClickListener() {
    }
}
