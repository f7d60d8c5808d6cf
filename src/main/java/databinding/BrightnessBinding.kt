package databinding

import android.view.View

/**
 * View binding of the brightness part of layout or_article_overlay.
 */
class BrightnessBinding private constructor(val root: View) {
    companion object {
        @JvmStatic
        fun bind(view: View) = BrightnessBinding(view)
    }
}
