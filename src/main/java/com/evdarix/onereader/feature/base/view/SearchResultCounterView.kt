package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.evdarix.onereader.data.DisplayMode

/**
 * Toolbar counter of the search results: "position / count".
 */
class SearchResultCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setDisplayMode(mode: DisplayMode) {
        setTextColor(if (mode == DisplayMode.DARK) Color.WHITE else Color.BLACK)
    }

    /**
     * Positions are zero-based; -1 (no position) shows as 0.
     */
    fun updateCounter(position: Int, count: Int) {
        text = "${position + 1} / $count"
    }
}
