/*
 * Title item variant that adds an optional subtitle and always passes false for bottom padding
 * extension.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel

class TitleAltItem(
    title: String,
    val subTitle: String? = null,
    skinKey: String? = null,
    blockModel: BlockModel? = null)
    : TitleItem(skinKey, title, false, blockModel)
