/*
 * Wraps an already inflated overlay view and resolves its bottom panel and three action buttons
 * from it when constructed.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.evdarix.onereader.R

/**
 * View binding of layout or_article_overlay, bound from the page that includes it.
 */
class ArticleOverlayBinding private constructor(val root: View) {
    val bottomPanel: LinearLayout = root.bindView(R.id.or_bottom_panel)
    val bookmarkButton: Button = root.bindView(R.id.or_bookmark_button)
    val shareButton: Button = root.bindView(R.id.or_share_button)
    val textToPlayButton: Button = root.bindView(R.id.or_text_to_play_button)

    companion object {
        // Inflates nothing: the view passed in must already hold every id, or construction fails.
        @JvmStatic
        fun bind(view: View) = ArticleOverlayBinding(view)
    }
}
