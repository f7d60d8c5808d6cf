/*
 * Portal item showing a section title.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel

open class TitleItem(
    skinKey: String?,
    val title: String,
    var extendBottomPadding : Boolean,
    val blockModel: BlockModel? = null
) : PortalItemBase(skinKey) {

    /**
     * Only the title is compared, so changes to padding or the block model count as unchanged
     * content.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is TitleItem){
        item.title == title
    } else false

}
