/*
 * Maps a raw string to MediaType: only exact "video" gives VIDEO, everything else UNDEFINED.
 */
package com.e_i.presse.businessmodel.editorial.multimedia

enum class MediaType {
    VIDEO, UNDEFINED;

    companion object {
        fun parse(value: String): MediaType {
                when (value) {
                    "video" -> return VIDEO
                }
            return UNDEFINED
        }
    }
}
