/*
 * Maps a content type string from the service to a ContentType, and falls back to UNKNOWN for
 * null, empty or unrecognised values. Comparison is exact and case sensitive, so "Article" gives
 * ARTICLE while "article" gives UNKNOWN.
 */
package com.e_i.presse.webservice.editorial

import com.e_i.presse.businessmodel.editorial.content.ContentType

object ContentParserUtils {

    /**
     * The string "Poll" yields SURVEY. The other strings are the enum names written in camel case,
     * such as "RichLive" for RICH_LIVE.
     */
    fun getContentType(typeString: String?): ContentType {
        return if (typeString.isNullOrEmpty()) {
            ContentType.UNKNOWN
        } else {
            when (typeString) {
                TYPE_ARTICLE_VALUE -> ContentType.ARTICLE
                TYPE_AUDIO_VALUE -> ContentType.AUDIO
                TYPE_EXTERNAL_VALUE -> ContentType.EXTERNAL
                TYPE_GALLERY_VALUE -> ContentType.GALLERY
                TYPE_LIVE_VALUE -> ContentType.LIVE
                TYPE_RICH_LIVE_VALUE -> ContentType.RICH_LIVE
                TYPE_SURVEY_VALUE -> ContentType.SURVEY
                TYPE_VIDEO_VALUE -> ContentType.VIDEO
                TYPE_RICH_CONTENT_VALUE -> ContentType.RICH_CONTENT
                else -> ContentType.UNKNOWN
            }
        }
    }

    private const val TYPE_ARTICLE_VALUE = "Article"
    private const val TYPE_AUDIO_VALUE = "Audio"
    private const val TYPE_EXTERNAL_VALUE = "External"
    private const val TYPE_GALLERY_VALUE = "Gallery"
    private const val TYPE_LIVE_VALUE = "Live"
    private const val TYPE_RICH_LIVE_VALUE = "RichLive"
    private const val TYPE_SURVEY_VALUE = "Poll"
    private const val TYPE_VIDEO_VALUE = "Video"
    private const val TYPE_RICH_CONTENT_VALUE = "RichContent"

}
