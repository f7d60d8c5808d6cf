/*
 * Shows an HTML message row. bind parses the item's message into styled text and sets the text
 * view's top margin from the item's position.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

class MessageViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val messageTextView: TextView? = itemView.findViewById(R.id.tv_message)

    companion object {

        fun newInstance(parent: ViewGroup): MessageViewHolder {
            return MessageViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.user_profile_message
                )
            )
        }

    }

    /**
     * Index 0 gets a top margin of 26 and every other index gets 20, both through _toPixelFromDp.
     * The margin is written into the existing LayoutParams, and only when they are
     * ConstraintLayout params.
     */
    fun bind(item: UserProfileFragmentViewModel.MessageItem) {
        // Compact mode separates block-level elements with single line breaks instead of blank
        // lines.
        messageTextView?.text = Html.fromHtml(item.message, Html.FROM_HTML_MODE_COMPACT)
        (messageTextView?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            if (item.index == 0) 26._toPixelFromDp(itemView.context) else 20._toPixelFromDp(itemView.context)
    }
}
