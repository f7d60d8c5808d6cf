/*
 * Models a menu entry that points to a portal. The constructor passes key, title and dates to
 * MenuBase, stores the portal key, skin key and URL, and copies the URL into tagInformation. Two
 * MenuPortal objects are equal when their portalKey values match.
 */
package com.e_i.presse.businessmodel.menu

import java.util.Date

class MenuPortal : MenuBase {
    val portalKey: String
    val skinKey: String?
    val url: String
    var picto: String? = null

    constructor(key: String, title: String, portalKey: String, skinKey: String?, url: String, startDate: Date?, endDate: Date?) : super(key, title, startDate, endDate) {
        this.portalKey = portalKey
        this.skinKey = skinKey
        this.url = url
        tagInformation.url = url
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MenuPortal) {
            portalKey == other.portalKey
        } else {
            super.equals(other)
        }
    }

    override fun setTagInformationParentBlockName(parentBlockName: String?) {
        tagInformation.parentBlockName = parentBlockName
    }

    override fun setTagInformationParentFolderName(parentFolderName: String?) {
        tagInformation.parentFolderName = parentFolderName
    }

    companion object {
        const val serialVersionUID = 7454029018820163521L
        /**
         * Only portalKey is meaningful here; since equals compares portalKey alone, the result
         * equals any MenuPortal with that key.
         */
        fun newInstanceWithPortalKey(portalKey: String): MenuPortal {
            return MenuPortal("", "", portalKey, null, "", null, null)
        }
    }
}
