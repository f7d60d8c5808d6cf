/*
 * Inflates the pop-in layout straight into a parent and resolves its buttons, image and texts from
 * that parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evdarix.onereader.R

/**
 * View binding of layout or_pop_in (a merge layout inflated into its parent).
 */
class PopInBinding private constructor(val root: ViewGroup) {
    val primaryButton: Button = root.bindView(R.id.or_pop_in_primary_button)
    val secondaryButton: Button = root.bindView(R.id.or_pop_in_secondary_button)
    val imageView: ImageView = root.bindView(R.id.or_pop_in_image)
    val messageText: TextView = root.bindView(R.id.or_pop_in_message)
    val titleText: TextView = root.bindView(R.id.or_pop_in_title)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): PopInBinding {
            // Inflating with a parent attaches the merged children to it. The binding's root is
            // therefore the parent itself, and lookups search the whole parent.
            inflater.inflate(R.layout.or_pop_in, parent)
            return PopInBinding(parent)
        }
    }
}
