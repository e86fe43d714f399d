/*
 * Draws a button whose left compound drawable is turned into a bitmap and painted by hand just
 * left of the text, so that label and icon are centered together as one group. The constructor
 * applies an optional asset font and captures the icon, its width and the drawable padding. It
 * then removes the compound drawables so the platform doesn't draw them as well. onDraw shifts the
 * canvas right by half of icon plus padding, lets the base class draw the text there, draws the
 * icon in the same shifted canvas and then restores it.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import app.dialogs.ButtonClickListener;

public class ButtonCustomFont extends AppCompatButton {
    public Bitmap icon;
    public int iconWidth;
    public int iconPadding;

    public Paint paint;
    public Rect drawRect;

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fonte
        TypedArray ta = context.obtainStyledAttributes(attrs, ButtonClickListener.b);
        // Index 1 of the styled attributes holds the asset path of the font; when the attribute is
        // absent this is null and the default typeface stays.
        String fontName = ta.getString(1);
        if (fontName != null) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e){
                Log.e("ButtonCustomFont", "Fonte nao encontrada!");
                tf = null;
            }
            if (tf != null) {
                setTypeface(tf);
                setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
        ta.recycle();

        Drawable d = this.getCompoundDrawables()[0];

        if (d != null) {
            Bitmap iconBitmap;
            if (d instanceof BitmapDrawable) {
                iconBitmap = ((BitmapDrawable) d).getBitmap();
            } else {
                // A drawable that isn't a BitmapDrawable is rasterised into a new bitmap at its
                // intrinsic size, so onDraw always has a Bitmap to draw.
                iconBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconBitmap);
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            }

            if (iconBitmap != null) {
                this.icon = iconBitmap;
                this.iconWidth = iconBitmap.getWidth();
                this.iconPadding = getCompoundDrawablePadding();
                // Clearing the compound drawables stops the base class from drawing the icon in
                // its usual place and from reserving room for it.
                this.setCompoundDrawables(null, null, null, null);
            }
        }

        if (icon != null) {
            // cache values
            paint = new Paint();
            drawRect = new Rect(0,0, icon.getWidth(), icon.getHeight());
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int shift = (iconWidth + iconPadding) / 2; // apply half the width of the icon and padding on the drawn text.
        canvas.save();
        canvas.translate(shift, 0);
        super.onDraw(canvas);

        if (this.icon != null) {
            float text_width = getPaint().measureText(getText().toString());
            // Example: view width 300, text width 100, icon 48 and padding 16 give width 100 and
            // xDrawPos 36. With the canvas shift of 32 the icon lands at 68, which is where a
            // centered 164-pixel group of icon, padding and text begins.
            float width = (getWidth() / 2.0f) - (text_width / 2.0f);
            int xDrawPos = (int) (width - iconWidth - iconPadding);
            int yDrawPos = (getHeight() / 2) - (iconWidth / 2);
            Rect rect = new Rect(xDrawPos, yDrawPos, xDrawPos + iconWidth, yDrawPos + iconWidth);

            canvas.drawBitmap(this.icon, this.drawRect, rect, this.paint);
        }

        canvas.restore();
    }
}
