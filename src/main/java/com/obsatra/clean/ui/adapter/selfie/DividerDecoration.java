/*
 * Paints one drawable as grid lines under the items of a RecyclerView: for each child still in the
 * adapter it draws a horizontal strip under the item and a vertical strip along its right edge.
 * setDrawable must be called before the list first draws, and the adapter given here is expected
 * to be the list's own so that the position check matches.
 */
package com.obsatra.clean.ui.adapter.selfie;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below and to the right of each item of the adapter's grid.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.Adapter<?> adapter;
    private Drawable drawable;

    public DividerDecoration(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Views of items that are gone from the adapter (still animating out) get no divider.
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            // Example: a child spanning 0..100 across and 0..80 down, with a 2x2 drawable, gets
            // strips 0..100 by 80..82 and 100..102 by 0..80.
            drawable.setBounds(child.getLeft(), child.getBottom(),
                    child.getRight(), child.getBottom() + drawable.getIntrinsicHeight());
            drawable.draw(c);
            drawable.setBounds(child.getRight(), child.getTop(),
                    child.getRight() + drawable.getIntrinsicWidth(), child.getBottom());
            drawable.draw(c);
        }
    }
}
