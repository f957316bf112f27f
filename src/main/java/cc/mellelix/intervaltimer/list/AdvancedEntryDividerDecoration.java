/*
 * Draws thin vertical bars on both sides of advanced entry rows in a RecyclerView and insets those
 * rows so the bars sit beside them. Rows are recognised by a view type equal to that row's layout
 * id. Offsets are set per item in getItemOffsets; the bars are painted under the children in
 * onDraw.
 */
package cc.mellelix.intervaltimer.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.mellelix.intervaltimer.R;

/**
 * Paints vertical bars on both sides of advanced entry rows.
 */
public class AdvancedEntryDividerDecoration extends RecyclerView.ItemDecoration {
    final Paint paint = new Paint();
    final float startInset;
    final float dividerWidth;
    /**
     * Rounded sum of inset and bar width. For example, 16.0 + 2.5 = 18.5 rounds to 19 pixels on
     * each side.
     */
    final int totalWidth;

    public AdvancedEntryDividerDecoration(int dividerColor, float startInset, float dividerWidth) {
        paint.setColor(dividerColor);

        this.startInset = startInset;
        this.dividerWidth = dividerWidth;

        this.totalWidth = Math.round(startInset + dividerWidth);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only rows using the advanced entry layout are inset; other rows keep zero offsets.
        if (parent.getChildViewHolder(view).getItemViewType() == R.layout.view_advanced_entry) {
            outRect.right = totalWidth;
            outRect.left = totalWidth;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();

        for (int index = 0; index < count; ++index) {
            View child = parent.getChildAt(index);

            if (parent.getChildViewHolder(child).getItemViewType() == R.layout.view_advanced_entry) {
                float bottom = (float)child.getTop() + (float)child.getHeight();

                // The left bar spans startInset to startInset + dividerWidth. The right bar
                // mirrors it from the canvas width: with width 1080, inset 16 and bar 2, it spans
                // 1062 to 1064.
                canvas.drawRect(startInset, (float)child.getTop(), startInset + dividerWidth, bottom, paint);
                canvas.drawRect(canvas.getWidth() - startInset - dividerWidth, (float)child.getTop(), canvas.getWidth() - startInset, bottom, paint);
            }
        }
    }
}
