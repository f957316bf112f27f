/*
 * Spaces out list items in a RecyclerView. Only the item at adapter position 0 gets topSpacing
 * above it. Every item gets sideSpacing on its left and right and topSpacing below it.
 */
package cc.mellelix.intervaltimer.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds top spacing before the first item and side and bottom spacing to every item.
 */
public class FirstItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int topSpacing;
    private final int sideSpacing;

    public FirstItemSpacingDecoration(int topSpacing, int sideSpacing) {
        this.topSpacing = topSpacing;
        this.sideSpacing = sideSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpacing;
        }

        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
        // The bottom gap reuses topSpacing. With topSpacing 8, the first item has 8 above it and
        // each item is followed by 8, so adjacent items are 8 apart.
        outRect.bottom = topSpacing;
    }
}
