/*
 * A serializable comment with optional title, text, author and avatar, and a required date.
 */
package com.e_i.presse.businessmodel.editorial

import java.io.Serializable
import java.util.Date

class Comment(val title: String?, val text: String?, val author: String?, val date: Date, val avatar: Image?) : Serializable {
    companion object {
        const val serialVersionUID = 1L
    }
}
