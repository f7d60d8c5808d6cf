/*
 * Portal item holding an edition-relative base URL; content matches when the URLs are equal.
 */
package com.e_i.presse.repository.portal.items

class LibraMemoriaItem(val editionRelativeBaseUrl: String): PortalItemBase() {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is LibraMemoriaItem && item.editionRelativeBaseUrl == editionRelativeBaseUrl
    }
}
