/*
 * Gives every RecyclerView item the same offsets: horizontalSpacing on both sides and
 * verticalSpacing above and below.
 */
package cc.mellelix.intervaltimer.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpacing;
    private final int horizontalSpacing;

    public UniformSpacingDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;

        // Top and bottom offsets add up between neighbours. With verticalSpacing 8, adjacent items
        // are 16 apart, while the first and last items are 8 from the list edges.
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
    }
}
