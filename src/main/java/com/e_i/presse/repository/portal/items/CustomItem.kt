/*
 * Abstract base for grouped child items with mutable margin flags.
 */
package com.e_i.presse.repository.portal.items

abstract class CustomItem<T: PortalItemBase>(skinKey: String?, val contentItems: List<T>,
    var putTopMargin: Boolean, var putBottomMargin: Boolean)
    : PortalItemBase(skinKey)
