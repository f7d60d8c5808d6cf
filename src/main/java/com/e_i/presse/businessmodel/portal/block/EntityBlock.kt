/*
 * Block showing a list of Entity items, with an optional background image URL and an optional more
 * link.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity

class EntityBlock(
    title: String?,
    skinKey: String?,
    val entities: List<Entity>,
    val backgroundImageUrl: String?,
    val moreLink: Link?
) : Block(title, skinKey) {
    companion object {
        private const val serialVersionUID = -7131081862638844621L
    }
}
