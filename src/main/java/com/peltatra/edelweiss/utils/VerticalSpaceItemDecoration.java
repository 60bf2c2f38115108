/*
 * RecyclerView decoration that adds a fixed gap below every item and a separate top gap above the
 * item at adapter position zero.
 */
package com.peltatra.edelweiss.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    private final int firstItemSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight, int firstItemSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
        this.firstItemSpaceHeight = firstItemSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Only the first adapter item gets a top offset, so the gaps between items come only from
        // bottom offsets and are not doubled.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top = firstItemSpaceHeight;
        }
        outRect.bottom = verticalSpaceHeight;
    }
}
