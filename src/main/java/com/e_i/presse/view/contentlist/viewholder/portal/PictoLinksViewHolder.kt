/*
 * Shows a horizontal strip of links for a portal item and reports taps as the row position plus
 * the link's position within the strip. The layout manager and spacing are set once in init. Each
 * bind stores the block model, builds a new LinkAdapter, sets padding and applies default colours.
 * applySkin and applySkinColors read the stored block model, so they depend on a prior bind.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.view.utils.SmartItemDecoration

open class PictoLinksViewHolder(itemView:View, private val listener:Listener) : PortalViewHolderBase<PictoLinksItem>(itemView), LinkAdapter.Listener {


	companion object {
		fun newInstance(parent:ViewGroup, listener:Listener) : PictoLinksViewHolder {
			return PictoLinksViewHolder(
				ViewUtils.inflateView(parent,
					R.layout.portal_picto_links_layout
				), listener
			)
		}
	}

	val container : ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.container)
	val recyclerView : RecyclerView? = itemView.findViewById<RecyclerView>(R.id.rv_links)

	private var blockModel : BlockModel? = null

	init {
		// Set up once per holder, so the list orientation and the spacing decoration are not
		// re-added when the holder is reused.
		this.recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
		this.recyclerView?.addItemDecoration(
			SmartItemDecoration(
				itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
				8._toPixelFromDp(itemView.context),
				itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin)
			)
		)
	}

	override fun bindView(item:PictoLinksItem) {
		this.blockModel = item.blockModel

		// A new adapter on every bind swaps the whole link list. It receives the inherited
		// skinTheme and whether skin colours apply.
		this.recyclerView?.adapter = LinkAdapter(item.links, skinTheme, applySkinColors(), this)

		// top padding only on the first item, bottom padding always
		this.container?.setPadding(0, if (adapterPosition == 0) 16._toPixelFromDp(itemView.context) else 0, 0, 16._toPixelFromDp(itemView.context))

		applyDefaultSkin()
	}

	private fun applyDefaultSkin() {
		when {
			blockModel == BlockModel.GALLERY  || blockModel == BlockModel.MAGAZINE || blockModel == BlockModel.SKINNED || blockModel == BlockModel.HIGHLIGHT -> this.container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_discreet_alt))
			else -> this.container?.setBackgroundColor(ContextCompat.getColor(itemView.context, if (displayBackground02()) R.color.transparent else R.color.background_discreet_alt))
		}
	}

	private fun displayBackground02() : Boolean {
		// This is true only on tablets and only for the three video block models.
		return isTablet && (blockModel == BlockModel.VIDEO_DEFAULT || blockModel == BlockModel.VIDEO_TOP || blockModel == BlockModel.VIDEO_LOCALISATION)
	}

	override fun applySkin(skinTheme:SkinThemeHelper.SkinTheme) {
		// Only gallery, magazine and skinned blocks take the theme background; other blocks keep
		// the default colour set during bind.
		if (applySkinColors()) {
			this.container?.setBackgroundColor(skinTheme.backgroundColor)
		}
	}

	/**
	 * This list leaves out HIGHLIGHT, unlike the default-colour branch. Subclasses may override it
	 * to widen or narrow the set.
	 */
	open fun applySkinColors() : Boolean {
		return arrayListOf(BlockModel.GALLERY, BlockModel.MAGAZINE, BlockModel.SKINNED).contains(blockModel)
	}

	override fun userHasClickedOnLink(linkPosition:Int) {
		// The link index from LinkAdapter is paired with this row's current adapter position.
		listener.userHasClickedOnLink(adapterPosition, linkPosition)
	}

	interface Listener {
		fun userHasClickedOnLink(position:Int, subPosition:Int) : Unit
	}
}
