package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.Skin

/**
 * This is not a data class and does not override equals, so instances compare by identity.
 */
class ListLinkItem(val title: String, val url: String, val event: Skin?) {

    companion object {

        /**
         * A null event stays null.
         */
        fun convert(listLink: ListLink, event: Skin?): ListLinkItem {
            // Keep the skin only when its key matches the link's skin key
            return ListLinkItem(
                listLink.title,
                listLink.url,
                if (event != null && event.key == listLink.skinKey) event else null
            )
        }
    }
}
