/*
 * Shows a "more" link row in a portal list and reports taps to a listener by list position.
 * bindView stores the item's block model, wires the link and its click, caps the container width
 * on tablets, then applies default colours. applySkin can later replace those colours with a skin
 * theme. Both colour paths branch on the stored block model, so bindView must run before
 * applySkin.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.view.common.LinkView

/**
 * transparentBackground is fixed per holder; when true, the default-colour path makes the
 * container transparent for every block model outside the gallery, magazine, highlight and skinned
 * group, on any device.
 */
class MoreLinkViewHolder private constructor(itemView:View, private val listener:Listener, private val transparentBackground:Boolean = false) : PortalViewHolderBase<MoreLinkItem>(itemView) {


	companion object {
		/**
		 * The private constructor makes this the only way to build the holder; it inflates the
		 * more-link layout into the parent.
		 */
		fun newInstance(parent:ViewGroup, listener:Listener, transparentBackground:Boolean = false) : MoreLinkViewHolder {
			return MoreLinkViewHolder(
				ViewUtils.inflateView(
					parent,
					R.layout.portal_more_link_layout
				), listener, transparentBackground
			)
		}
	}
	private val container : ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.container)
	private val moreLink : LinkView? = itemView.findViewById<LinkView>(R.id.v_more_link)

	private var blockModel : BlockModel? = null

	override fun bindView(item:MoreLinkItem) {
		this.blockModel = item.blockModel

		moreLink?.link = item.link
		// adapterPosition is read at tap time, not at bind time, so the reported position follows
		// the row if the list shifts.
		moreLink?.setOnClickListener {
			listener.userHasClickedOnLink(adapterPosition)
		}

		if (isTablet) {
			container?.apply {
				// Width only changes when the container has ConstraintLayout params. Gallery,
				// magazine and highlight blocks get a max width of 0, which is the default and
				// sets no cap. Other blocks are capped at 1024 converted through _toPixelFromDp.
				if (layoutParams is ConstraintLayout.LayoutParams) {
					if (this@MoreLinkViewHolder.blockModel == BlockModel.GALLERY || this@MoreLinkViewHolder.blockModel == BlockModel.MAGAZINE || this@MoreLinkViewHolder.blockModel == BlockModel.HIGHLIGHT) {
						(this.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth = 0
					} else {
						(this.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth = 1024._toPixelFromDp(itemView.context)
					}
				}
			}
		}

		// This runs last because it reads the block model stored at the top of bindView.
		applyDefaultSkin()
	}

	private fun applyDefaultSkin() {
		// The default look gives the link the alt background and a 1-unit stroke; applySkin later
		// sets the stroke to 0 and uses the accent colour.
		this.moreLink?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_alt))
		this.moreLink?.setStrokeWidth(1._toPixelFromDp(itemView.context))

		when {
			this.blockModel == BlockModel.GALLERY  || this.blockModel == BlockModel.MAGAZINE || this.blockModel == BlockModel.HIGHLIGHT || this.blockModel == BlockModel.SKINNED -> this.container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_discreet_alt))
			else -> this.container?.setBackgroundColor(ContextCompat.getColor(itemView.context, if (displayBackground02()) R.color.transparent else R.color.background_discreet_alt))
		}
	}

	/**
	 * Returns true whenever transparentBackground is set; otherwise it is true only on a tablet
	 * for the three video block models.
	 */
	private fun displayBackground02() : Boolean {
		return if (transparentBackground) true
		else (isTablet && (this.blockModel == BlockModel.VIDEO_DEFAULT || this.blockModel == BlockModel.VIDEO_TOP || this.blockModel == BlockModel.VIDEO_LOCALISATION))
	}

	override fun applySkin(skinTheme:SkinThemeHelper.SkinTheme) {
		this.moreLink?.skinTheme = skinTheme
		this.moreLink?.setBackgroundColor(skinTheme.accentColor)
		this.moreLink?.setStrokeWidth(0)

		when {
			// With a skin, the four listed block models take the theme background. The rest do not
			// consult transparentBackground and are transparent only on tablets.
			this.blockModel == BlockModel.GALLERY  || this.blockModel == BlockModel.MAGAZINE || this.blockModel == BlockModel.HIGHLIGHT || this.blockModel == BlockModel.SKINNED -> this.container?.setBackgroundColor(skinTheme.backgroundColor)
			else -> this.container?.setBackgroundColor(ContextCompat.getColor(itemView.context, if (isTablet) R.color.transparent else R.color.background_discreet_alt))
		}
	}

	interface Listener {
		fun userHasClickedOnLink(position:Int) : Unit
	}
}
