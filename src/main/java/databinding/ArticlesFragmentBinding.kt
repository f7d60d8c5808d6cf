/*
 * Inflates the articles list screen and resolves its toolbar, list, progress bar and fallback view
 * once, at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.base.view.OrFallbackView

/**
 * View binding of layout or_articles_fragment.
 */
class ArticlesFragmentBinding private constructor(val root: FrameLayout) {
    /**
     * The nested toolbar binding needs the or_toolbar view to be an AppBarLayout.
     */
    val toolbar: ToolbarBinding = ToolbarBinding.bind(root.bindView<View>(R.id.or_toolbar))
    val articlesConstraint: ConstraintLayout = root.bindView(R.id.or_articles_constraint)
    val articlesRecycler: RecyclerView = root.bindView(R.id.or_articles_recycler)
    val progressBar: ProgressBar = root.bindView(R.id.or_progress_bar)
    val fallbackView: OrFallbackView = root.bindView(R.id.or_fallback_view)

    companion object {
        // With attachToParent true, inflate returns the parent, which then has to be the
        // FrameLayout. A missing view id throws while the binding is built.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ArticlesFragmentBinding(inflater.inflate(R.layout.or_articles_fragment, parent, attachToParent) as FrameLayout)
    }
}
