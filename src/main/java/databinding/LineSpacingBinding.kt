package databinding

import android.view.View
import android.widget.Button
import com.evdarix.onereader.R

/**
 * View binding of the line spacing part of layout or_article_overlay.
 */
class LineSpacingBinding private constructor(val root: View) {
    val lineSpacingDecrease: Button = root.bindView(R.id.or_line_spacing_decrease)
    val lineSpacingIncrease: Button = root.bindView(R.id.or_line_spacing_increase)

    companion object {
        @JvmStatic
        fun bind(view: View) = LineSpacingBinding(view)
    }
}
