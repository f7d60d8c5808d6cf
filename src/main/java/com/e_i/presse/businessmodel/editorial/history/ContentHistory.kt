package com.e_i.presse.businessmodel.editorial.history

import java.io.Serializable
import java.util.Date

/**
 * A content the user has read, and when.
 */
class ContentHistory(val key: String, val date: Date) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
