/*
 * Link bar shown above a block, carrying the block model and a tracking string. It extends
 * ListLinkHeaderItem and adds these fields to equality and hashing.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.BlockModel

internal class BlockListLinkHeaderItem(links: List<ListLinkItem>, val blockModel: BlockModel, val trackingDetail: String = "1", val skinKey: String? = null) : ListLinkHeaderItem(links) {

    override fun equals(other: Any?): Boolean {
        return if (other is BlockListLinkHeaderItem) {
            // Equality also needs the parent comparison to succeed, so differing links make two
            // headers unequal.
            blockModel == other.blockModel && trackingDetail == other.trackingDetail && super.equals(other)
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Mixes the parent hash with the model and tracking hashes, so equal headers hash alike.
        return super.hashCode() * 31 + blockModel.hashCode() + trackingDetail.hashCode()
    }

    companion object {

        /**
         * The index is one-based. For example, blockIndex 0 with title "Sport" gives "1 :: Sport".
         */
        fun getTrackingDetail(blockIndex: Int, layout: BlockLayoutBase): String {
            return (blockIndex + 1).toString() + " :: " + layout.title
        }
    }
}
