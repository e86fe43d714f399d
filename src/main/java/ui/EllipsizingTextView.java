/*
 * A TextView that shortens its text on whole words and appends "..." itself, instead of using the
 * platform ellipsis. onTextChanged stores the full text and flags a recompute. Before each draw,
 * onDraw lays that text out with buildLayout. If it needs more lines than getMaxLines, onDraw cuts
 * it at the end of the last allowed line and drops words until the text plus "..." fits.
 * setMaxLines and setLineSpacing keep their values because buildLayout and onDraw need them.
 * setEllipsize ignores every call.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class EllipsizingTextView extends AppCompatTextView {
    public final ArrayList<Object> ellipsizeListeners = new ArrayList();
    /**
     * Whether the most recent computation in onDraw shortened the text.
     */
    public boolean ellipsized;
    public int requestedMaxLines;
    public boolean needsEllipsize;
    public boolean settingText;
    public String fullText;
    public float spacingMultiplier;
    public float spacingAdd;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A value of -1 means no line limit; onDraw then shows the full text uncut.
        this.requestedMaxLines = -1;
        this.spacingMultiplier = 1.0F;
        this.spacingAdd = 0.0F;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // settingText is true only while onDraw writes the shortened text, so that write does not
        // replace fullText with the cut version.
        if (!this.settingText) {
            this.fullText = text.toString();
            this.needsEllipsize = true;
        }

    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.needsEllipsize) {
            // This calls super directly because the override below ignores every setEllipsize
            // call.
            super.setEllipsize((TextUtils.TruncateAt)null);
            int maxLines = this.getMaxLines();
            StaticLayout layout;
            boolean ellipsized;
            int position;
            String trimmedText;
            String workingTextWithEllipsis;
            if (maxLines != -1 && (layout = this.buildLayout(this.fullText)).getLineCount() > maxLines) {
                // getLineEnd(maxLines - 1) is the offset just past the last allowed line; with
                // maxLines 2, only the first two laid-out lines are kept.
                trimmedText = this.fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();

                // drop whole words until the text with the ellipsis fits
                for(workingTextWithEllipsis = trimmedText + "..."; this.buildLayout(workingTextWithEllipsis).getLineCount() > maxLines; workingTextWithEllipsis = trimmedText + "...") {
                    // 32 is the space character. If no space remains, the loop stops and the
                    // single word keeps its "..." even if it still overflows.
                    position = trimmedText.lastIndexOf(32);
                    if (position == -1) {
                        break;
                    }

                    // Cuts at that space, dropping the last word together with the space before
                    // it.
                    trimmedText = this.trimRight(trimmedText, position);
                }

                trimmedText = trimmedText + "...";
                ellipsized = true;
            } else {
                trimmedText = this.fullText;
                ellipsized = false;
            }

            // setText is skipped when the text is unchanged. The finally block clears settingText
            // even if setText throws.
            if (!trimmedText.equals(this.getText())) {
                this.settingText = true;

                try {
                    this.setText(trimmedText);
                } finally {
                    this.settingText = false;
                }
            }

            // Cleared so later draws skip the layout work until the text or the max lines change.
            this.needsEllipsize = false;
            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                Iterator iterator = this.ellipsizeListeners.iterator();

                if (iterator.hasNext()) {
                    android.support.v4.media.b_2.x(iterator.next());
                    throw null;
                }
            }
        }

        super.onDraw(canvas);
    }

    /**
     * The width is the view's content width with padding removed, and includePad is off. Line
     * spacing matches the values saved by setLineSpacing, so the line count reflects what the view
     * shows.
     */
    public final StaticLayout buildLayout(String sourceText) {
        return StaticLayout.Builder.obtain(sourceText, 0, sourceText.length(), this.getPaint(),
                        this.getWidth() - this.getPaddingLeft() - this.getPaddingRight())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(this.spacingAdd, this.spacingMultiplier)
                .setIncludePad(false)
                .build();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Stored because getMaxLines below returns this value instead of the platform's.
        this.requestedMaxLines = maxLines;
        this.needsEllipsize = true;
    }

    @Override
    public int getMaxLines() {
        return this.requestedMaxLines;
    }

    @Override
    public final void setLineSpacing(float add, float multiplier) {
        // Saved so buildLayout lays text out with the same spacing the view uses.
        this.spacingAdd = add;
        this.spacingMultiplier = multiplier;
        super.setLineSpacing(add, multiplier);
    }

    /**
     * Ignores every request, so only the word-based cut in onDraw ever shortens the text.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    private String trimRight(String string, int lastSpacePosition) {
        return string.substring(0, lastSpacePosition);
    }
}
