/*
 * Describes one portal page: its blocks, ad placements, targeting, partner and promotion flags,
 * paging flag and analytics properties. The page is itself a list of Block. The block list goes to
 * ListWithTotalSize and is not kept as a separate property, so blocks are read through the
 * inherited list interface.
 */
package com.e_i.presse.businessmodel.portal

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.datasource.ListWithTotalSize

/**
 * blocks is a plain constructor parameter, and its own size is passed as the second argument; for
 * example, three blocks give the arguments (blocks, 3).
 */
class Portal(
    val url: String,
    val title: String?,
    val skinKey: String?,
    val isEventPortal: Boolean,
    val isSimpleList: Boolean,
    val isBookmarkable: Boolean,
    val editionCode: String?,
    blocks: List<Block>,
    val adElements: List<AdElement>?,
    val displayAds: Boolean,
    val displayPartnerAds: Boolean,
    val targeting: DfpTargeting?,
    val autoPromotionModules: List<BlocAutoRedacContent>?,
    val pinnedContent: ContentLight?,
    val displayKioskPromotion: Boolean,
    val displayLibraPromotion: Boolean,
    val hasNextPage: Boolean,
    val pianoAnalyticProperties: PianoAnalyticProperties
) : ListWithTotalSize<Block>(blocks, blocks.size) {
    companion object {
        private const val serialVersionUID = -6034622454692668214L
    }

    /**
     * Passes the index unchanged to the parent's removeAt and returns the Block it removes.
     */
    override fun removeAt(index: Int): Block {
        return super.removeAt((index))
    }
}
