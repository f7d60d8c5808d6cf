package com.e_i.presse.businessmodel.editorial.layout

import java.io.Serializable

/** A block of a screen layout (a keyword block, ...), with its title. */
open class BlockLayoutBase(var title: String?) : Serializable {
    companion object {
        const val serialVersionUID: Long = 1L
    }
}
