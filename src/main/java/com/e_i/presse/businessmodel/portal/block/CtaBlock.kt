/*
 * Call-to-action block made of a title, a description and a list of links.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link

class CtaBlock(
    override val title: String,
    skinKey: String?,
    val description: String,
    val links: List<Link>
) : Block(title, skinKey) {
    companion object {
        private const val serialVersionUID = -9161300356469205629L
    }
}
