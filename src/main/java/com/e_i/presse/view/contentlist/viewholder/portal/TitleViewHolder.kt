/*
 * Binds a portal section title row. It sets the title text and keeps the item's block model, then
 * uses that model to pick the leading bar's visibility, the video pictogram and the background
 * colour. bindView must store blockModel before setPrefixPicto and applyDefaultSkin run, because
 * both read it. applySkin reads the same field, so it reflects the last item bound. Resource
 * colours are the default, and a skin theme later replaces the background and bar colours
 * depending on the model.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.BlockModel.*
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._loadImageBeforeTextWithSpan
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.TitleItem

open class TitleViewHolder(itemView: View) : PortalViewHolderBase<TitleItem>(itemView) {
    companion object {
        fun newInstance(parent: ViewGroup): TitleViewHolder =
                TitleViewHolder(ViewUtils.inflateView(parent, R.layout.block_title_layout))
    }

    private var blockModel: BlockModel? = null

    private val container = itemView.findViewById<ConstraintLayout?>(R.id.container)
    private val prefixBar = itemView.findViewById<View?>(R.id.v_prefix_bar)
    private val prefixImage = itemView.findViewById<ImageView?>(R.id.iv_prefix)
    internal val titleTextView = itemView.findViewById<TextView?>(R.id.tv_title)

    override fun bindView(item: TitleItem) {
        titleTextView?.text = item.title
        blockModel = item.blockModel

        // The bar is hidden for the magazine, timeline, skinned and three video models. A null
        // model falls to else, so the bar shows.
        prefixBar?.visibility = when(blockModel) {
            MAGAZINE, TIMELINE, SKINNED,
            VIDEO_TOP, VIDEO_LOCALISATION, VIDEO_DEFAULT -> View.GONE
            else -> View.VISIBLE
        }
        // Only the bottom padding varies. A tablet item with extendBottomPadding gets 26dp and
        // every other case gets 16dp, each converted to pixels. Top, left and right are reset to 0
        // on every bind.
        container?.setPadding(0, 0, 0, (if(isTablet && item.extendBottomPadding) 26 else 16)._toPixelFromDp(itemView.context))

        setPrefixPicto(blockModel)

        applyDefaultSkin()
    }

    private fun applyDefaultSkin() {
        val context = itemView.context
        val background = when(displayBackground02()) {
            true -> R.color.background_02
            else -> R.color.background_discreet_alt
        }
        container?.setBackgroundColor(ContextCompat.getColor(context, background))
        prefixBar?.setBackgroundColor(ContextCompat.getColor(context, R.color.main))
    }

    /**
     * True only on tablets for the three video models. For example, VIDEO_TOP on a phone gets
     * background_discreet_alt.
     */
    private fun displayBackground02() = isTablet && when(blockModel) {
        VIDEO_DEFAULT, VIDEO_TOP, VIDEO_LOCALISATION -> true
        else -> false
    }

    private fun setPrefixPicto(blockModel: BlockModel?) {
        val context = itemView.context
        // Each video model loads its own drawable and makes the image visible. Every other model,
        // including null, hides the image.
        when(blockModel) {
            VIDEO_TOP -> ContextCompat.getDrawable(context, R.drawable.ic_title_video_top)?.let {
                prefixImage?.setImageDrawable(it)
                prefixImage?.visibility = View.VISIBLE
            }
            VIDEO_LOCALISATION -> ContextCompat.getDrawable(context, R.drawable.ic_title_video_localisation)?.let {
                prefixImage?.setImageDrawable(it)
                prefixImage?.visibility = View.VISIBLE
            }
            VIDEO_DEFAULT -> ContextCompat.getDrawable(context, R.drawable.ic_title_video_default)?.let {
                prefixImage?.setImageDrawable(it)
                prefixImage?.visibility = View.VISIBLE
            }
            else -> prefixImage?.visibility = View.GONE
        }
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        // MAGAZINE and GALLERY only recolour the container. SKINNED also draws the skin's
        // pictogram before the title, sized 16 and tinted with the main colour. Other models go
        // back to the resource colours.
        when(blockModel) {
            MAGAZINE, GALLERY -> container?.setBackgroundColor(skinTheme.backgroundColor)
            SKINNED -> {
                titleTextView?.let {
                    it._loadImageBeforeTextWithSpan(skinTheme.pictoUrl,
                            16,
                            skinTheme.mainColor,
                            1)
                }
                container?.setBackgroundColor(skinTheme.backgroundColor)
            }
            else -> applyDefaultSkin()
        }

        // This runs for every model, so the bar always ends with the skin's main colour, even
        // after applyDefaultSkin set R.color.main.
        prefixBar?.setBackgroundColor(skinTheme.mainColor)
    }
}
