/*
 * Gives every grid item the same inset on all four sides, so neighbouring items end up a full
 * space apart.
 */
package com.obsatra.clean.ui.adapter.selfie;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a space between the items of a grid: half of it on each side of every item.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public void setSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Integer halving drops an odd pixel: a space of 9 gives 4 on each side and 8 between
        // items.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
