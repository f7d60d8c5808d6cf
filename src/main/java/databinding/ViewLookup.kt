package databinding

import android.view.View

/**
 * The child view of that id, which the layout always holds.
 */
internal fun <T : View> View.bindView(id: Int): T = findViewById<T>(id)!!
