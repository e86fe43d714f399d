/*
 * Edit field that loads an optional font named in its layout attributes from the app assets and
 * turns on subpixel text. Its focus search passes over a disabled neighbour by searching once more
 * from that neighbour.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialogs.ButtonClickListener;

public class EditTextCustomFont extends AppCompatEditText {
    public EditTextCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fonte
        TypedArray ta = context.obtainStyledAttributes(attrs, ButtonClickListener.b);
        String fontName = ta.getString(1);
        if (fontName != null) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e){
                Log.e("EditTextCustomFont", "Fonte nao encontrada!");
                // The early return skips the recycle at the end, so the array is released here;
                // the default typeface stays.
                ta.recycle();
                return;
            }
            setTypeface(tf);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        ta.recycle();
    }

    @Override
    public final View focusSearch (int direction) {
        View v = super.focusSearch(direction);
        if (v != null) {
            if (!v.isEnabled()) {
                // Only one disabled view is skipped: the search continues from it, and whatever
                // that search returns is used as is.
                return v.focusSearch(direction);
            } else {
                return v;
            }
        }

        return v;
    }
}
