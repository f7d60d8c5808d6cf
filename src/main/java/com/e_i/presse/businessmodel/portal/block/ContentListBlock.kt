/*
 * Block listing light content items with a display model and a CMS URL, plus an optional more link
 * and picto links.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link

class ContentListBlock(
    title: String?,
    skinKey: String?,
    val cmsUrl: String,
    val count: Int,
    val model: BlockModel,
    val items: List<ContentLight>,
    val moreLink: Link?,
    val pictoLinks: List<Link>?
) : Block(title, skinKey) {
    companion object {
        private const val serialVersionUID = 7630749116836153646L
    }
}
