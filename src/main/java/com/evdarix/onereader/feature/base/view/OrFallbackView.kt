/*
 * A centered text view that takes the place of content that cannot be shown; showMessage sets its
 * text and makes it visible.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.evdarix.onereader.utils.show

/**
 * Shown in place of the content when it cannot be displayed.
 */
class OrFallbackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }

    /**
     * A null message clears the text and still shows the view.
     */
    fun showMessage(message: String?) {
        text = message
        show()
    }
}
