package com.e_i.presse.businessmodel.menu

import java.util.Date

/** A menu entry whose tag information records the block and folder it sits in. */
abstract class MenuItemBase(key: String, title: String, startDate: Date?, endDate: Date?) : MenuBase(key, title, startDate, endDate) {
    /** The same entry (type and key) in a reloaded menu, so that the home's pager keeps its page (MenuPagerAdapter.getItemPosition). */
    override fun equals(other: Any?): Boolean = other?.javaClass == javaClass && (other as MenuItemBase).key == key

    override fun hashCode(): Int = key.hashCode()

    override fun setTagInformationParentBlockName(parentBlockName: String?) {
        tagInformation.parentBlockName = parentBlockName
    }

    override fun setTagInformationParentFolderName(parentFolderName: String?) {
        tagInformation.parentFolderName = parentFolderName
    }
}
