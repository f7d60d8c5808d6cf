/*
 * Adds pixel offsets around RecyclerView items according to the layout manager. Grid cells get
 * half spacing on each side and a top gap below the first row. Linear items get initialSpacing
 * before the first item, endSpacing after the last and half spacing elsewhere. Other layout
 * managers get no offsets.
 */
package com.e_i.presse.view.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SmartItemDecoration(
    private val initialSpacing: Int,
    private val spacing: Int = initialSpacing,
    private val endSpacing: Int = initialSpacing
) :
    RecyclerView.ItemDecoration() {

    private fun isFirstItem(parent: RecyclerView, view: View) =
        parent.getChildAdapterPosition(view) == 0

    private fun isLastItem(parent: RecyclerView, view: View, state: RecyclerView.State) =
        parent.getChildAdapterPosition(view) == state.itemCount - 1

    private fun setSpacingBetweenItemsGrid(outRect: Rect, colsCount: Int, itemPosition: Int) {

        //. All left and right items have symmetric item decorations.
        outRect.left = spacing / 2
        outRect.right = spacing / 2

        //. Top item decoration only on items not at the top.
        if (itemPosition > colsCount) {
            // Position is 1-based: with 3 columns, positions 1 to 3 get no top gap and position 4
            // gets spacing.
            outRect.top = spacing
        }
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // GridLayoutManager extends LinearLayoutManager, so the grid case must be tested first or
        // grids would get linear offsets.
        when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> {
                setSpacingBetweenItemsGrid(
                    outRect,
                    layoutManager.spanCount,
                    parent.getChildAdapterPosition(view) + 1
                )
            }
            is LinearLayoutManager -> {
                // Two neighbours each give spacing / 2, so with integer division a spacing of 5
                // makes a gap of 4.
                outRect.left = when {
                    isFirstItem(parent, view) -> initialSpacing
                    else -> spacing / 2
                }
                outRect.right = when {
                    isLastItem(parent, view, state) -> endSpacing
                    else -> spacing / 2
                }
            }
        }
    }
}
