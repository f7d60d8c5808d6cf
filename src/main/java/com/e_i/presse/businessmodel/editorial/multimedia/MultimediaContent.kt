/*
 * Serializable abstract base holding url, title, publication date and media type, with each
 * subclass passing its own media type.
 */
package com.e_i.presse.businessmodel.editorial.multimedia

import java.io.Serializable
import java.util.Date

abstract class MultimediaContent(val url: String, val title: String, val publicationDate: Date, val mediaType: MediaType) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -2618062886008091045L
    }
}
