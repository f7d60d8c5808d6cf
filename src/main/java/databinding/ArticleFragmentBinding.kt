/*
 * Inflates the article screen layout and looks up each of its views once, at construction, so
 * every field is ready as soon as the binding exists. A missing id fails at once through bindView.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R

/**
 * View binding of layout or_article_fragment.
 */
class ArticleFragmentBinding private constructor(val root: FrameLayout) {
    /**
     * The toolbar is bound through its own binding, which needs the or_toolbar view to be an
     * AppBarLayout.
     */
    val toolbar: ToolbarBinding = ToolbarBinding.bind(root.bindView<View>(R.id.or_toolbar))
    val articlesConstraint: ConstraintLayout = root.bindView(R.id.or_articles_constraint)
    val articlesRecycler: RecyclerView = root.bindView(R.id.or_articles_recycler)
    val progressBar: ProgressBar = root.bindView(R.id.or_progress_bar)
    val mainFishEyeCardView: CardView = root.bindView(R.id.or_main_fish_eye_card_view)
    val secondFishEyeCardView: CardView = root.bindView(R.id.or_second_fish_eye_card_view)
    val pageImage: ImageView = root.bindView(R.id.or_page_image)
    val nextPageImage: ImageView = root.bindView(R.id.or_next_page_image)
    val pageIndicator: TextView = root.bindView(R.id.or_page_indicator)
    val nextPageIndicator: TextView = root.bindView(R.id.or_next_page_indicator)

    companion object {
        // The inflated root must be a FrameLayout. When attachToParent is true, inflate returns
        // the parent instead, so that parent must be one.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ArticleFragmentBinding(inflater.inflate(R.layout.or_article_fragment, parent, attachToParent) as FrameLayout)
    }
}
