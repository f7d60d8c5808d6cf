/*
 * Portal item for a block's more link, carrying the block model and title plus a tracking string;
 * for blockIndex 2 and title "Sport", that string is "3 :: Sport".
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link

class MoreLinkItem(skinKey: String?, val link: Link, val blockModel: BlockModel?,
                   val blockTitle: String?, blockIndex: Int)
    : PortalItemBase(skinKey) {

    /** Block index + 1, followed by " :: " and the block title when there is one */
    val trackingDetails: String = "${blockIndex + 1}"+
            (if (blockTitle.isNullOrEmpty()) "" else " :: $blockTitle")

    /**
     * Only link is compared, so changes to block model, title or index are ignored.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is MoreLinkItem && item.link == link
    }
}
