/*
 * Shows a portal card with a title, an HTML description and up to two call-to-action buttons
 * inflated into a flex layout. bindView rebuilds the buttons on every bind, and applySkin
 * recolours whichever buttons are in the layout at that moment. Each button click goes to the
 * Listener as the card's adapter position plus the button index, 0 or 1.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.content.res.ColorStateList
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.view.common.LinkView
import com.ei.extensions.children
import com.google.android.flexbox.FlexboxLayout

class CtaViewHolder private constructor(itemView: View, private val listener: CtaViewHolder.Listener) :
    PortalViewHolderBase<CtaItem>(itemView) {
    interface Listener {
        fun userHasClickedOnLink(position: Int, subPosition: Int)
    }

    private val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)
    private val descriptionTextView = itemView.findViewById<TextView>(R.id.tv_description)
    private val ctaLayout = itemView.findViewById<FlexboxLayout>(R.id.ctas)

    override fun bindView(item: CtaItem) {
        titleTextView?.text = item.title
        descriptionTextView?.text = Html.fromHtml(item.description, Html.FROM_HTML_MODE_COMPACT)

        // The buttons are cleared first because a recycled holder still holds its previous item's
        // buttons, which would otherwise pile up.
        ctaLayout?.removeAllViews()
        if (item.links.isNotEmpty()) {
            var view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.portal_cta_button_item, ctaLayout, false)
            // If the inflated root is not a LinkView, it is still added but gets no link and no
            // click listener.
            if (view is LinkView) {
                view.link = item.links[0]
                view.setOnClickListener {
                    // adapterPosition is read when the click happens rather than at bind time, so
                    // it follows later moves of the card.
                    listener.userHasClickedOnLink(adapterPosition, 0)
                }
            }
            ctaLayout?.addView(view)

            // Links past the second are never shown: with three links, only indices 0 and 1 get
            // buttons.
            if (item.links.size > 1) {
                view = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.portal_cta_button_item, ctaLayout, false)
                if (view is LinkView) {
                    view.link = item.links[1]
                    view.setOnClickListener {
                        listener.userHasClickedOnLink(adapterPosition, 1)
                    }
                }
                ctaLayout?.addView(view)
            }
        }
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        // Only the children present now are styled, so this reaches only buttons added by an
        // earlier bindView.
        ctaLayout?.children?.forEach {
            if (it is LinkView) {
                it.skinTheme = skinTheme
                it.backgroundTintList = ColorStateList.valueOf(skinTheme.accentColor)
                it.setTextColor(skinTheme.textColor)
            }
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): CtaViewHolder {
            return CtaViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.portal_cta_layout
                ), listener
            )
        }
    }
}
