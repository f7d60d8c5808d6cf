/*
 * Fills one entity row with a circular image, initials, a title, an optional subtitle and an
 * arrow; both image views are hidden when there is no URL. Colours come from the skin theme fixed
 * at construction, and without a theme bind leaves the colours unchanged.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * skinTheme may be null; newInstance passes it once and every bind reuses it.
 */
internal class EntityItemViewHolder(itemView: View, private val skinTheme: SkinThemeHelper.SkinTheme?) :
    RecyclerView.ViewHolder(itemView) {
    private val defaultImageBackground =
        itemView.findViewById<ImageView>(R.id.iv_image_default_background)
    private val entityImageBackground = itemView.findViewById<ImageView>(R.id.iv_image_background)
    private val entityImage = itemView.findViewById<ImageView>(R.id.iv_image)
    private val entityTitle = itemView.findViewById<TextView>(R.id.tv_title)
    private val entitySubtitle = itemView.findViewById<TextView>(R.id.tv_subtitle)
    private val entityInitials = itemView.findViewById<TextView>(R.id.tv_initials)
    private val arrow = itemView.findViewById<ImageView>(R.id.iv_arrow)

    fun bind(entity: Entity) {
        // Both branches set visibility because holders are recycled, and a row without an image
        // would otherwise keep the previous entity's visible image views. Null and empty URLs are
        // treated alike.
        if (entity.imageUrl.isNullOrEmpty()) {
            entityImage?.visibility = View.GONE
            entityImageBackground?.visibility = View.GONE
        } else {
            entityImage?.visibility = View.VISIBLE
            entityImageBackground?.visibility = View.VISIBLE
            ImageLoadingUtils.loadImageAndApplyCircleTransformation(
                entityImage,
                entity.imageUrl
            )
        }
        // Initials are set whatever the image state, and this code never changes their visibility.
        entityInitials?.text = entity.initials
        entityTitle?.text = entity.title
        // An empty subtitle is hidden rather than shown blank; its text is only set in the visible
        // branch.
        if (entity.subTitle.isNullOrEmpty()) {
            entitySubtitle?.visibility = View.GONE
        } else {
            entitySubtitle?.visibility = View.VISIBLE
            entitySubtitle?.text = entity.subTitle
        }

        // With a null theme, these colours stay as the layout or an earlier bind left them.
        if (skinTheme != null) {
            entityInitials?.setTextColor(skinTheme.textColor)
            entityTitle?.setTextColor(skinTheme.textColor)
            entitySubtitle?.setTextColor(skinTheme.textMediumColor)
            defaultImageBackground?.setColorFilter(skinTheme.mainColor)
            arrow?.setColorFilter(skinTheme.mainColor)
        }
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            skinTheme: SkinThemeHelper.SkinTheme?
        ): EntityItemViewHolder {
            return EntityItemViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.portal_entity_item_layout
                ), skinTheme
            )
        }
    }
}
