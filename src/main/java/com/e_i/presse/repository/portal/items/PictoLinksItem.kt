/*
 * Wraps a list of links as a portal item, with an optional tracking label built from the block's
 * position and title.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link

open class PictoLinksItem(
    skinKey: String?,
    val links: List<Link>,
    val blockModel: BlockModel? = null,
    blockIndex: Int? = null,
    blockTitle: String? = null) : PortalItemBase(skinKey) {

    /**
     * The index is shown one-based, so index 0 with title "News" gives "1 :: News"; the label is
     * null if either the index or the title is missing.
     */
    val trackingDetail = if (blockIndex != null && blockTitle != null)"${blockIndex + 1} :: $blockTitle" else null

    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is PictoLinksItem){
        item.links == links
    } else false

}
