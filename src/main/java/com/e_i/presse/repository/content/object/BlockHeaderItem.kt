/*
 * List item for a block header that exposes the layout's title. Equality compares the layout and
 * the block model.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout

internal class BlockHeaderItem(val layout: KeywordBlockLayout, val type: BlockModel) :
    ItemBase() {

    /**
     * Read from the layout on each access, so it follows the layout's current title.
     */
    val title: String?
        get() = layout.title

    override fun equals(other: Any?): Boolean {
        return if (other is BlockHeaderItem) {
            layout == other.layout && type == other.type
        } else {
            super.equals(other)
        }
    }
}
