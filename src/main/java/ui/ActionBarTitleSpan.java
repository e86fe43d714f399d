/*
 * The typeface is loaded once, when the span is built, and reused on every pass.
 */
package ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws an action bar title or subtitle with the font at the given asset path.
 */
public class ActionBarTitleSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public ActionBarTitleSpan(Context context, String fontePath) {
        this.typeface = Typeface.createFromAsset(context.getAssets(), fontePath);
    }

    /**
     * Both the measuring and the drawing pass set the same font, so the title's width is measured
     * with the glyphs that are drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        aplicar(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        aplicar(paint);
    }

    private void aplicar(TextPaint paint) {
        paint.setTypeface(typeface);
        // OR keeps the paint's other flags.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
