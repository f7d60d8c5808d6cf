/*
 * Holds a lighter video item with an optional parent playlist id, a picture, a duration and a
 * protected flag, and fixes its type to VIDEO.
 */
package com.e_i.presse.businessmodel.editorial.multimedia.video

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.multimedia.MediaType
import com.e_i.presse.businessmodel.editorial.multimedia.MultimediaContent
import java.util.Date

class VideoContentLight(url: String, val parentPlaylistId: String?, title: String, val picture: Picture, publicationDate: Date, val duration: String, val `protected`: Boolean) : MultimediaContent(url, title, publicationDate, MediaType.VIDEO) {

    /**
     * Equal only to another VideoContentLight with the same url.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is VideoContentLight -> other.url == this.url
        else -> false
    }

    /**
     * Adds a large variant url to Image and always passes null as the third Image argument.
     */
    class Picture(url: String, val urlLarge: String, caption: String?) : Image(url, caption, null) {

        companion object {
            private const val serialVersionUID: Long = 4374219995281119863L
        }
    }

    companion object {
        private const val serialVersionUID: Long = 3824479067664924931L
    }
}
