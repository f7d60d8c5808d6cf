/*
 * Wraps an already inflated toolbar and resolves its titles, logo, reading progress, buttons and
 * search counter once, at construction. Both article screen bindings build it from their
 * or_toolbar view.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.base.view.SearchResultCounterView
import com.google.android.material.appbar.AppBarLayout

/**
 * View binding of layout or_toolbar.
 */
class ToolbarBinding private constructor(val root: AppBarLayout) {
    val appBar: AppBarLayout = root
    val title: TextView = root.bindView(R.id.or_title)
    val subtitle: TextView = root.bindView(R.id.or_subtitle)
    val logoImage: ImageView = root.bindView(R.id.or_logo_image)
    val readingProgress: ProgressBar = root.bindView(R.id.or_reading_progress)
    val summaryButton: ImageView = root.bindView(R.id.or_summary_button)
    val searchButton: ImageView = root.bindView(R.id.or_search_button)
    val navigationButton: ImageView = root.bindView(R.id.or_navigation_button)
    val menuButton: ImageView = root.bindView(R.id.or_menu_button)
    val searchResultCounter: SearchResultCounterView = root.bindView(R.id.or_search_result_counter)

    companion object {
        // bind casts the view to AppBarLayout, so any other view type throws ClassCastException. A
        // missing id throws through bindView.
        @JvmStatic
        fun bind(view: View) = ToolbarBinding(view as AppBarLayout)
    }
}
