/*
 * Draws one dot per adapter item after the pages are drawn, so the dots sit on top of them; the
 * dot of the current page is dark grey and the rest are light grey.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page dots of the photo pager, drawn centred in the strip under the photos: the dot of the
 * visible page is opaque, the others translucent.
 */
public final class BannerDecoration extends RecyclerView.ItemDecoration {
    private static final float RAIO = 6f;
    private static final float ESPACO = 24f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int total = adapter.getItemCount();
        // The layout manager must be a LinearLayoutManager. While no page is completely visible
        // this returns -1, so no dot is drawn dark.
        int atual = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // Centres the row of dots, whose first and last centres lie (total - 1) * ESPACO apart.
        // With width 1080 and 5 items, the first centre is (1080 - 96) / 2 = 492 and the others
        // follow at 516, 540, 564 and 588.
        float x = (parent.getWidth() - (total - 1) * ESPACO) / 2f;
        float y = parent.getHeight() - 15f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == atual ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * ESPACO, y, RAIO, paint);
        }
    }
}
