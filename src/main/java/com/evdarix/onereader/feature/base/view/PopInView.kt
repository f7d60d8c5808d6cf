/*
 * Shows a pop-in panel on a fixed background colour, with a title, message, image and up to two
 * buttons taken from an inflated binding. Each setter fills its element and also shows or hides
 * it, so callers configure the panel by calling only the setters they need. An element keeps the
 * visibility it was inflated with until its setter runs.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import databinding.PopInBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.updateVisibility

internal class PopInView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var binding: PopInBinding

    init {
        binding = PopInBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.or_popin_external_background))
    }

    /**
     * A null action hides the button, and a null text leaves its current label. Each call replaces
     * the click listener.
     */
    fun setPrimaryButton(text: String? = null, action: (() -> Unit)?) {
        binding.apply {
            primaryButton.updateVisibility(action != null)
            if (text != null) {
                primaryButton.text = text
            }
            primaryButton.setOnClickListener {
                action?.invoke()
            }
        }
    }

    fun setSecondaryButton(text: String? = null, action: (() -> Unit)?) {
        binding.apply {
            secondaryButton.updateVisibility(action != null)
            if (text != null) {
                secondaryButton.text = text
            }
            secondaryButton.setOnClickListener {
                action?.invoke()
            }
        }
    }

    /**
     * A null resource hides the image but leaves the previous drawable in place.
     */
    fun setImage(@DrawableRes imageRes: Int?) {
        binding.imageView.updateVisibility(imageRes != null)
        if (imageRes != null) {
            binding.imageView.setImageResource(imageRes)
        }
    }

    fun setMessage(message: String?) {
        // A null or empty message hides the view, and the text is still assigned so the hidden
        // view holds no earlier message.
        binding.messageText.updateVisibility(!message.isNullOrEmpty())
        binding.messageText.text = message
    }

    fun setTitle(title: String?) {
        binding.titleText.updateVisibility(!title.isNullOrEmpty())
        binding.titleText.text = title
    }
}
