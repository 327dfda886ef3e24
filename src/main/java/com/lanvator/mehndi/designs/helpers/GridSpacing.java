/*
 * Gives each grid card the same margin on all four sides.
 */
package com.lanvator.mehndi.designs.helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space around the cards of the two-column grids.
 */
public class GridSpacing extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This is 4 dp in pixels; for example, density 2.75 gives 11. Adjacent cards end up 8 dp
        // apart, and cards at the edge sit 4 dp in.
        int half = Math.round(4 * view.getResources().getDisplayMetrics().density);
        outRect.set(half, half, half, half);
    }
}
