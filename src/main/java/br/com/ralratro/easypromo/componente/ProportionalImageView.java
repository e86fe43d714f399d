/*
 * Image view that sizes itself to its drawable's aspect ratio by taking one side from the measure
 * spec and scaling the other. A boolean read from index 0 of its styled attributes picks which
 * side is fixed.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialogs.ButtonClickListener;

public class ProportionalImageView extends AppCompatImageView {
    public boolean proportional = false;

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, ButtonClickListener.a);
        proportional = ta.getBoolean(0, false);
        ta.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d=getDrawable();

        if(d!=null){
            try {
                int width, height;
                if (proportional) {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    // Example: a 200x100 drawable with a height of 50 from the spec gives a width
                    // of 100; integer division truncates any remainder.
                    width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                } else {
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                }
                setMeasuredDimension(width, height);
            } catch (ArithmeticException ae) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
