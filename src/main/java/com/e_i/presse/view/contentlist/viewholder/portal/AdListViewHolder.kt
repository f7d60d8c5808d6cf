/*
 * Shows a portal block as a title, a column of ad slots and a link, each slot hidden until its ad
 * reports a load. bindView rebuilds the column on every bind and asks the holder's one GamAdLoader
 * for an ad per entry. Each request passes the entry's index, its targeting and the width fixed at
 * creation, and the load callbacks toggle that entry's slot. A link click reports the holder's
 * adapter position to the listener given to newInstance.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.view.common.LinkView

/**
 * A block of several GAM ads under a title, with an optional "more" link. Each ad is loaded at the width the
 * list gives, and its row shows once it has loaded.
 */
class AdListViewHolder private constructor(itemView: View, private val availableWidth: Int, private val listener: Listener)
    : PortalViewHolderBase<AdListItem>(itemView) {

    interface Listener {
        fun userHasClickedOnLink(position: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, availableWidth: Int, listener: Listener): AdListViewHolder =
            AdListViewHolder(ViewUtils.inflateView(parent, R.layout.portal_ad_list_layout), availableWidth, listener)
    }

    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val adsLayout: LinearLayout? = itemView.findViewById(R.id.ll_ads)
    private val moreLinkView: LinkView? = itemView.findViewById(R.id.v_more_link)
    /**
     * Created once per holder and reused by every bind.
     */
    private val gamAdLoader = GamAdLoader(itemView.context)

    override fun bindView(item: AdListItem) {
        titleTextView?.text = item.title
        titleTextView?.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Without this, the previous item's slots would stay above the new ones; an item with no
        // ads leaves the column empty.
        adsLayout?.removeAllViews()
        item.ads.forEachIndexed { index, ad ->
            val slot = LinearLayout(itemView.context).apply { visibility = View.GONE }
            // Each slot starts GONE, so an ad that is still loading, or has failed, takes no
            // space.
            adsLayout?.addView(slot)
            val adView = gamAdLoader.loadAdAtPosition(index, ad.targeting, availableWidth, object : AdListenerBase.LoadingListener {
                override fun onAdLoaded() {
                    slot.visibility = View.VISIBLE
                }

                override fun onAdFailed() {
                    slot.visibility = View.GONE
                }
            })
            // The returned view may already have a parent, and Android refuses to add a view that
            // has one, so it is detached first.
            if (adView != null) {
                (adView.parent as? ViewGroup)?.removeView(adView)
                slot.addView(adView)
            }
        }

        val moreLink = item.moreLink
        moreLinkView?.visibility = if (moreLink == null) View.GONE else View.VISIBLE
        if (moreLink != null) moreLinkView?.link = moreLink
        // The position is read at click time, so it follows moves made after the bind.
        moreLinkView?.setOnClickListener { listener.userHasClickedOnLink(adapterPosition) }
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        moreLinkView?.skinTheme = skinTheme
    }
}
