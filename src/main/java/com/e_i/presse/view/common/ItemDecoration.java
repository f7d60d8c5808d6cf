/*
 * Adds fixed spacing around every RecyclerView item, given as one value for all sides, as vertical
 * and horizontal values, or as four separate values. getItemOffsets writes the same four offsets
 * for each item regardless of its position.
 */
package com.e_i.presse.view.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;
    private int leftOffset;
    private int bottomOffset;
    private int rightOffset;

    /**
     * Example: ItemDecoration(8) gives 8 on all four sides, and ItemDecoration(8, 4) gives top and
     * bottom 8, left and right 4.
     */
    public ItemDecoration(int offset) {
        this(offset, offset);
    }

    public ItemDecoration(int verticalOffset, int horizontalOffset) {
        this(verticalOffset, horizontalOffset, verticalOffset, horizontalOffset);
    }
    public ItemDecoration(int topOffset, int leftOffset, int bottomOffset, int rightOffset) {
        this.topOffset = topOffset;
        this.leftOffset = leftOffset;
        this.bottomOffset = bottomOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Values are used as raw pixels on every item, so two adjacent items in a vertical list
        // are separated by bottom plus top.
        outRect.top = topOffset;
        outRect.left = leftOffset;
        outRect.bottom = bottomOffset;
        outRect.right = rightOffset;
    }
}
