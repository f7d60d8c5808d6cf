package databinding

import android.view.View
import android.widget.Button
import com.evdarix.onereader.R

/**
 * View binding of the text size part of layout or_article_overlay.
 */
class PersonalizeMenuBinding private constructor(val root: View) {
    val textSizeDecrease: Button = root.bindView(R.id.or_text_size_decrease)
    val textSizeIncrease: Button = root.bindView(R.id.or_text_size_increase)

    companion object {
        @JvmStatic
        fun bind(view: View) = PersonalizeMenuBinding(view)
    }
}
