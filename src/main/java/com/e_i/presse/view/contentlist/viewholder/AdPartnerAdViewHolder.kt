/*
 * Partner-ad list cell that binds an ad view through its parent class, then records whether an ad
 * was actually supplied. On tablets it can also add 16 dp side margins to the ad container. Two
 * factories pick the variant: the list one shows a separator and adds no margins, and the
 * content-detail one hides the separator and allows margins.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.view.contentlist.viewholder.portal.HotUpdatable

/**
 * Ad view holder for partner ads
 */

class AdPartnerAdViewHolder private constructor(itemView: View, showSeparator: Boolean, private val putLateralMargins: Boolean)
	: AdViewHolder(itemView, showSeparator), HotUpdatable {

	/**
	 * Stays false until bind runs; after that it mirrors the last bind, so binding a null view
	 * resets it to false.
	 */
	var hasAd: Boolean = false
		private set(value) { field = value }

	companion object {
		fun newInstance(parent: ViewGroup) : AdPartnerAdViewHolder {
			return AdPartnerAdViewHolder(ViewUtils.inflateView(parent, R.layout.ad_partner_ad_layout), true, false)
		}

		fun newInstanceForContentDetail(parent: ViewGroup) : AdPartnerAdViewHolder{
			return AdPartnerAdViewHolder(ViewUtils.inflateView(parent, R.layout.ad_partner_ad_layout), false, true)
		}
	}

	override fun bind(adView: View?) {
		super.bind(adView)

		// Margins need both the constructor flag and a true is_tablet boolean resource; phones
		// keep the layout's own margins.
		if (putLateralMargins && itemView.context.resources.getBoolean(R.bool.is_tablet)) {
			container?.let {
				val layoutParams = it.layoutParams
				// Margins are only applied when the params support them, and top and bottom are
				// forced to 0.
				if (layoutParams is ViewGroup.MarginLayoutParams) {
					layoutParams.setMargins(16._toPixelFromDp(itemView.context), 0, 16._toPixelFromDp(itemView.context), 0)
				}
			}
		}

		hasAd = adView != null
	}
}
