/*
 * List item for a block footer. It derives an optional menu entry from the block's title and
 * relative URL, and two footers are equal when their layout and block model match.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.menu.MenuListContent

internal class BlockFooterItem(val blockLayout: KeywordBlockLayout, val type: BlockModel) : ItemBase() {

    /**
     * Rebuilt on every access. It is null when the layout has no title.
     */
    val menu: MenuListContent?
        get() = blockLayout.title?.let { MenuListContent("", it, null, null, blockLayout.relativeUrl) }

    override fun equals(other: Any?): Boolean {
        return if (other is BlockFooterItem) {
            blockLayout == other.blockLayout && type == other.type
        } else {
            super.equals(other)
        }
    }
}
