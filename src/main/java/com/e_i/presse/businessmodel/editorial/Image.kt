/*
 * Serializable image reference that holds a url plus optional plain and HTML captions, with
 * identity based on url alone.
 */
package com.e_i.presse.businessmodel.editorial

import java.io.Serializable

open class Image(val url: String, val caption: String?, val htmlCaption: String?) : Serializable {
    // Images are considered equal when they point to the same url
    override fun equals(other: Any?): Boolean {
        if (other is Image) {
            return url == other.url
        }
        // Any non-Image argument, including null, falls to reference equality, which returns false
        // here.
        return super.equals(other)
    }

    /**
     * Hashes only url, so equal images share a hash code as equals requires.
     */
    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "Image{" +
                "url='" + url + '\'' +
                ", caption='" + caption + '\'' +
                ", htmlCaption='" + htmlCaption + '\'' +
                '}'
    }

    companion object {
        const val serialVersionUID = -3792143433337896326L
    }
}
