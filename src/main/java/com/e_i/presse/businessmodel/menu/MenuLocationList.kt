/*
 * Defines a menu entry with the fixed title "Nos communes" whose only added behaviour is copying
 * the parent block and folder names into its tagInformation.
 */
package com.e_i.presse.businessmodel.menu

import java.util.Date

class MenuLocationList(key: String, startDate: Date?, endDate: Date?) : MenuBase(key, "Nos communes", startDate, endDate) {
    override fun setTagInformationParentBlockName(parentBlockName: String?) {
        tagInformation.parentBlockName = parentBlockName
    }

    override fun setTagInformationParentFolderName(parentFolderName: String?) {
        tagInformation.parentFolderName = parentFolderName
    }

    companion object {
        const val serialVersionUID = 5849053230719046330L
    }

}
