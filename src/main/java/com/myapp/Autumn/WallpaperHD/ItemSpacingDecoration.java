/*
 * Converts a dp gap to pixels once in the constructor and applies it on every item's four sides.
 */
package com.myapp.Autumn.WallpaperHD;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given space, in dp, between a RecyclerView's items: half of it on each side of each.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public ItemSpacingDecoration(Context context, float spaceDp) {
        // Holds half the gap in pixels, rounded. For example, 8 dp at density 2.0 gives 8*2.0/2 =
        // 8 px per side, so neighbours end up 16 px apart.
        halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Item position is not checked, so the first and last items also get the half gap at the
        // list's edges.
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
