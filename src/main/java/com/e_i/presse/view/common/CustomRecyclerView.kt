/*
 * A RecyclerView that, on top of each normal layout request, posts one extra layout pass at its
 * current bounds.
 */
package com.e_i.presse.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var layoutRequested = false

    @SuppressLint("WrongCall")
    override fun requestLayout() {
        super.requestLayout()
        // The flag merges repeated requests made before the posted pass runs into a single pass.
        // It is reset before laying out, so a request made during that pass can post another one.
        if (!layoutRequested) {
            layoutRequested = true
            post {
                layoutRequested = false
                layout(left, top, right, bottom)
                onLayout(false, left, top, right, bottom)
            }
        }
    }
}
