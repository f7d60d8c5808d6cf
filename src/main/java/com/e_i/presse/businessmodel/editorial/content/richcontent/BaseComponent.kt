package com.e_i.presse.businessmodel.editorial.content.richcontent

import java.io.Serializable

/** A component of a rich content: its HTML and its number of signs. */
open class BaseComponent(val html: String, val numberOfSigns: Int) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
