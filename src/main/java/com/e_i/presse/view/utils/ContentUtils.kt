/*
 * Maps content types to drawable icons, classifies keywords by their section string and supplies a
 * DiffUtil item callback for lists of ItemBase. Each section check compares the keyword's section
 * against one fixed constant. The diff callback first matches items by equality, then decides
 * whether their contents changed from a field chosen by the old item's concrete type.
 */
package com.e_i.presse.view.utils

import androidx.recyclerview.widget.DiffUtil

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.repository.content.`object`.BlockFooterItem
import com.e_i.presse.repository.content.`object`.BlockHeaderItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase

/**
 * Useful utilities to manage contents.
 */
object ContentUtils {

    private const val EVENT_SECTION = "Evenements"
    private const val BRAND_CONTENT_SECTION = "Brand Content"
    private const val EXPERT_STATEMENT_SECTION = "Paroles d'experts"

    /**
     * Null or any type outside the four listed yields 0, which is not a valid resource id and so
     * means no icon.
     */
    fun getMultimediaContentNewIcon(type: ContentType?): Int =
            when (type) {
                ContentType.VIDEO -> R.drawable.ic_cell_content_type_video_circled
                ContentType.AUDIO -> R.drawable.ic_podcast
                ContentType.GALLERY -> R.drawable.ic_content_type_gallery
                ContentType.LIVE -> R.drawable.ic_live
                else -> 0
            }

    /**
     * A null keyword, a null section or an empty section all give false; otherwise the section
     * must equal the constant exactly, case included.
     */
    fun isEvent(keyword: Keyword?): Boolean =
            keyword?.section?.takeIf { it.isNotEmpty() }?.let { it == EVENT_SECTION } == true

    fun isBrandContent(keyword: Keyword?): Boolean =
            keyword?.section?.takeIf { it.isNotEmpty() }?.let { it == BRAND_CONTENT_SECTION } == true

    fun isExpertsStatement(keyword: Keyword?): Boolean =
            keyword?.section?.takeIf { it.isNotEmpty() }?.let { it == EXPERT_STATEMENT_SECTION } == true

    // DIFF CALLBACK

    val DIFF_CALLBACK: DiffUtil.ItemCallback<ItemBase> = object : DiffUtil.ItemCallback<ItemBase>() {

        // Identity relies entirely on ItemBase equality.
        override fun areItemsTheSame(oldItem: ItemBase, newItem: ItemBase): Boolean = oldItem == newItem

        // newItem is cast to oldItem's concrete type without a check, so both items must share
        // that type or a ClassCastException is thrown. Content items compare only their date. A
        // header with a null or empty title never counts as unchanged. Footers always count as
        // unchanged, and any other type always counts as changed.
        override fun areContentsTheSame(oldItem: ItemBase, newItem: ItemBase): Boolean =
                when (oldItem) {
                    is ContentItem -> (oldItem.content.date == (newItem as ContentItem).content.date)
                    is BlockHeaderItem -> (oldItem.title?.isNotEmpty() == true) && (oldItem.title == (newItem as BlockHeaderItem).title)
                    is BlockFooterItem -> true
                    else -> false
                }
    }
}
