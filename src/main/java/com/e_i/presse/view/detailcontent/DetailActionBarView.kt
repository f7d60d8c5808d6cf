/*
 * A toolbar that inflates its own back, comment, share, zoom and subscribe controls and forwards
 * their taps to one Listener. The listener is read only when a tap happens, so it can be assigned
 * after construction, and taps made while it is null are ignored. The comment icon and its count
 * badge are shown or hidden together. They appear only when the caller asks for them and the
 * app-wide comment feature is switched on. The subscribe button's visibility follows the caller's
 * flag alone.
 */
package com.e_i.presse.view.detailcontent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar

import com.e_i.presse.ApplicationData
import com.e_i.presse.R

class DetailActionBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * These are nullable because findViewById returns null when an id is missing from the inflated
     * layout. Every later use goes through a safe call, so a missing view is simply skipped.
     */
    private var backImageView: ImageView? = null
    private var commentImageView: ImageView? = null
    private var shareImageView: ImageView? = null
    private var commentNumberBadgeTextView: TextView? = null
    private var zoomImageView: ImageView? = null
    private var subscribeTextView : TextView? = null

    var listener: Listener? = null

    interface Listener {
        fun userHasClickedOnBackButton()
        fun userHasClickedOnCommentButton()
        fun userHasClickedOnShareButton()
        fun userHasClickedOnZoom()
        fun userHasClickedOnSubscribeButton()
    }

    init {
        // Passing this as the root attaches the layout's views as children of the toolbar, which
        // must happen before the findViewById lookups below.
        inflate(context, R.layout.detail_action_bar_layout, this)
        backImageView = findViewById(R.id.iv_back_button)
        commentImageView = findViewById(R.id.iv_comment_button)
        commentNumberBadgeTextView = findViewById(R.id.comment_number_textview)
        shareImageView = findViewById(R.id.iv_share_button)
        zoomImageView = findViewById(R.id.iv_zoom_button)
        subscribeTextView = findViewById(R.id.tv_subscribe_button)

        // Set up event listeners for click actions
        backImageView?.setOnClickListener { listener?.userHasClickedOnBackButton() }
        commentImageView?.setOnClickListener { listener?.userHasClickedOnCommentButton() }
        shareImageView?.setOnClickListener { listener?.userHasClickedOnShareButton() }
        zoomImageView?.setOnClickListener { listener?.userHasClickedOnZoom() }
        subscribeTextView?.setOnClickListener { listener?.userHasClickedOnSubscribeButton() }
    }
    /**
     * If the subscribe view is missing, the safe call yields null and toString() returns the text
     * "null".
     */
    fun getLabelSubscribeButton(): String {
        return subscribeTextView?.text.toString()
    }

    fun setCommentButtonVisibility(isVisible: Boolean) {
        // For example, setCommentButtonVisibility(true) still hides both views while the comment
        // feature is deactivated.
        if (isVisible && ApplicationData.isCommentFeatureActivated()) {
            commentImageView?.visibility = View.VISIBLE
            commentNumberBadgeTextView?.visibility = View.VISIBLE
        } else {
            commentImageView?.visibility = View.GONE
            commentNumberBadgeTextView?.visibility = View.GONE
        }
    }

    fun setCommentNumberBadge(commentNumber: Int) {
        // Only the text changes here, so the badge's visibility stays under
        // setCommentButtonVisibility's control.
        commentNumberBadgeTextView?.text = commentNumber.toString()
    }

    fun setSubscribeButtonVisibility(isVisible: Boolean) {
        if (isVisible) {
            subscribeTextView?.visibility = View.VISIBLE
        } else {
            subscribeTextView?.visibility = View.GONE
        }
    }
}
