package com.e_i.presse.businessmodel.menu

import java.io.Serializable
import java.util.Date

/**
 * An entry of the menus (burger and horizontal), shown between startDate and endDate when they are set. tagInformation
 * is what analytics tags when it is opened: its name, URL, and the block and folder it sits in.
 */
abstract class MenuBase(val key: String, var title: String, val startDate: Date?, val endDate: Date?) : Serializable {

    val tagInformation = TagInformation(title)

    abstract fun setTagInformationParentBlockName(parentBlockName: String?)

    abstract fun setTagInformationParentFolderName(parentFolderName: String?)

    class TagInformation(var name: String?, var url: String? = null, var parentBlockName: String? = null,
                         var parentFolderName: String? = null) : Serializable

    companion object {
        const val serialVersionUID = 1L
    }
}
