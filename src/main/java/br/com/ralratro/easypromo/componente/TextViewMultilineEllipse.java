/*
 * Text view that cuts its text to the maximum line count and appends "..." at a word boundary,
 * doing the work itself instead of using the platform ellipsize. Text changes from outside are
 * saved in originalText and flag a recompute. On the next draw the text is laid out with a
 * StaticLayout that matches the view's width, padding and line spacing, and is shortened if
 * needed. The result is written back through setText with settingText raised, so the saved
 * original isn't overwritten. Changing the maximum line count also flags a recompute.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;

public class TextViewMultilineEllipse extends TextViewCustomFont {
    public final ArrayList listeners;

    /**
     * Raised only while onDraw writes the shortened text, so onTextChanged can tell its own change
     * from a caller's.
     */
    public boolean settingText;
    public boolean needsEllipsis;
    public boolean ellipsized;
    public int maxLines;
    public float lineSpacingMultiplier;
    public float lineSpacingExtra;
    public String originalText;

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.listeners = new ArrayList();
        // Keeps the limit the layout set while super() ran; without one, no line is cut.
        this.maxLines = super.getMaxLines();
        this.lineSpacingMultiplier = 1.0F;
        this.lineSpacingExtra = 0.0F;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!this.settingText) {
            this.originalText = text.toString();
            this.needsEllipsis = true;
        }
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) { }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.needsEllipsis) {
            super.setEllipsize((TextUtils.TruncateAt)null);

            StaticLayout actualLayout;
            boolean nextEllipsized;
            Iterator iterator;
            int maxLines = this.getMaxLines();
            String text = this.originalText;
            if (maxLines != -1 && (actualLayout = this.buildLayout(text)).getLineCount() > maxLines) {
                // Example: with maxLines 2 and a text that lays out in 4 lines, the text is cut at
                // the end offset of line index 1 and its surrounding spaces are trimmed.
                String trimmedText = this.originalText.substring(0, actualLayout.getLineEnd(maxLines - 1)).trim();

                // drop words from the end until the text with the ellipsis fits
                while (this.buildLayout(trimmedText + "...").getLineCount() > maxLines) {
                    int pos = trimmedText.lastIndexOf(' ');
                    // With no space left, a single long word can't be shortened further, and the
                    // text is used even if it still wraps past the limit.
                    if (pos == -1) {
                        break;
                    }

                    trimmedText = trimmedText.substring(0, pos);
                }

                text = trimmedText + "...";
                nextEllipsized = true;
            } else {
                nextEllipsized = false;
            }

            // setText is skipped when the text already matches, which avoids another onTextChanged
            // pass.
            if (!text.equals(this.getText())) {
                this.settingText = true;

                try {
                    this.setText(text);
                } finally {
                    this.settingText = false;
                }
            }

            this.needsEllipsis = false;
            // The state and the listener check change only when the ellipsized result flips, not
            // on every recompute.
            if (nextEllipsized != this.ellipsized) {
                this.ellipsized = nextEllipsized;
                iterator = this.listeners.iterator();
                if (iterator.hasNext()) {
                    // no listener type exists in the app, so nothing can be in the list
                    throw new ClassCastException(String.valueOf(iterator.next()));
                }
            }
        }

        super.onDraw(canvas);
    }

    public final StaticLayout buildLayout(String text) {
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        // Lays out with the same paint and line spacing the view draws with, inside the padded
        // width, so the line count matches what appears on screen.
        int maximumRenderWidth = this.getWidth() - horizontalPadding;
        return StaticLayout.Builder.obtain(text, 0, text.length(), this.getPaint(), maximumRenderWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier).setIncludePad(false).build();
    }

    @Override
    public final void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        // The flag makes the next onDraw redo the cut with the new limit.
        this.needsEllipsis = true;
    }
}
