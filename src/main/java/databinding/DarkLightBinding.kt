/*
 * Resolves the three display mode buttons from a given view when built. That view must contain all
 * three ids, or bindView throws.
 */
package databinding

import android.view.View
import android.widget.Button
import com.evdarix.onereader.R

/**
 * View binding of the display mode part of layout or_article_overlay.
 */
class DarkLightBinding private constructor(val root: View) {
    val autoButton: Button = root.bindView(R.id.or_display_mode_auto)
    val lightButton: Button = root.bindView(R.id.or_display_mode_light)
    val darkButton: Button = root.bindView(R.id.or_display_mode_dark)

    companion object {
        @JvmStatic
        fun bind(view: View) = DarkLightBinding(view)
    }
}
