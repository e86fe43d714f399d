/*
 * Text view that applies an optional asset font named at index 1 of its styled attributes and
 * enables subpixel text. It also serves as the base of the multiline ellipsizing view.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import app.dialogs.ButtonClickListener;

public class TextViewCustomFont extends AppCompatTextView {

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fonte
        TypedArray ta = context.obtainStyledAttributes(attrs, ButtonClickListener.b);
        String fontName = ta.getString(1);
        if (fontName != null) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e){
                Log.e("TextViewCustomFont", "Fonte nao encontrada!");
                // The array is recycled before returning because the return bypasses the recycle
                // below; the default typeface stays in place.
                ta.recycle();
                return;
            }
            setTypeface(tf);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        ta.recycle();
    }
}
