/*
 * Keeps a button's text and its compound drawables centered as one group by recalculating padding
 * on each layout. Setting drawables records their total intrinsic width and an icon mode (2 for
 * both sides, 3 for left, 4 for right, 1 for none) and requests a layout. onLayout then measures
 * the text and works out how far the group sits from the left edge. It feeds that offset into the
 * drawable padding and into the side padding chosen through StringUtils.modeOf. The constructor
 * also applies an optional asset font and sets the spacing.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import util.StringUtils;
import app.dialogs.ButtonClickListener;

public class ButtonWithIconCustomFont extends AppCompatButton {

    public int iconMode;
    public int iconSpacing;
    public int iconWidth;
    public Rect textBounds = new Rect();

    public ButtonWithIconCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fonte
        TypedArray ta = context.obtainStyledAttributes(attrs, ButtonClickListener.b);
        String fontName = ta.getString(1);
        if (fontName != null) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e){
                Log.e("ButtonWithIconCustomFont", "Fonte nao encontrada!");
                tf = null;
            }
            if (tf != null) {
                setTypeface(tf);
                setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
        ta.recycle();

        // icons
        if (textBounds == null) {
            textBounds = new Rect();
        }

        // This is 8 dp converted to pixels; with density 2 it is 16.
        iconSpacing = (int) (8 * getResources().getDisplayMetrics().density);

        requestLayout();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Paint textPaint = getPaint();
        String text = getText().toString();
        // Measures the glyph bounds of the current text with the button's own paint, so the
        // centering follows the applied typeface.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        int actualTextWidth = textBounds.width();

        // icons on both sides need spacing on both sides
        int spacingCount = 1;
        if (iconMode == 2) {
            spacingCount = 2;
        }

        int actualWidth = iconSpacing * spacingCount + iconWidth + actualTextWidth;

        double centerX = getWidth() / 2.0;

        // Example: width 300, text 100, one 24-pixel icon and spacing 16 give actualWidth 140 and
        // offset 150 - 70 = 80, so the drawable padding becomes 16 - 80 = -64.
        int offset = (int) ((centerX - (actualWidth / 2.0)));
        setCompoundDrawablePadding(iconSpacing + (-offset));

        switch (StringUtils.modeOf(iconMode)) {
            case 2:
                setPadding(offset, getPaddingTop(), 0, getPaddingBottom());
                break;
            case 3:
                setPadding(0, getPaddingTop(), offset, getPaddingBottom());
                break;
            case 1:
                setPadding(offset, getPaddingTop(), offset, getPaddingBottom());
                break;
            default:
                setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        }
    }

    @Override
    public final void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        if (left != null && right != null) {
            // With icons on both sides the widths are summed, and onLayout then counts the spacing
            // twice.
            iconWidth = left.getIntrinsicWidth() + right.getIntrinsicWidth();
            iconMode = 2;
        } else if (left != null) {
            iconWidth = left.getIntrinsicWidth();
            iconMode = 3;
        } else if (right != null) {
            iconWidth = right.getIntrinsicWidth();
            iconMode = 4;
        } else {
            iconMode = 1;
        }

        requestLayout();
    }

}
