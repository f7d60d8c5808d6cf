/*
 * Portal block holding a list of GAM banner ads and an optional link to more, passing title and
 * skinKey to Block.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.ad.GamAdElement

class AdBlock(title: String?, skinKey: String?, val ads: List<GamAdElement>, val moreLink: Link?) : Block(
    title, skinKey
) {
    companion object {
        private const val serialVersionUID = 8198976164764581799L
    }
}
