/*
 * Turns a content type filter into the fixed string value used for that type. Null, and any filter
 * not listed in the when, falls back to "All".
 */
package com.e_i.presse.utils

import com.e_i.presse.businessmodel.menu.ContentTypeFilter

object MenuParserUtils {

    private const val ALL_VALUE = "All"
    private const val ARTICLE_VALUE = "Article"
    private const val AUDIO_VALUE = "Audio"
    private const val EXTERNAL_VALUE = "External"
    private const val GALLERY_VALUE = "Gallery"
    private const val LIVE_VALUE = "Live"
    private const val RICH_CONTENT_VALUE = "RichContent"
    private const val SURVEY_VALUE = "Poll"
    private const val VIDEO_VALUE = "Video"

    /**
     * The else branch covers both a null argument and any enum constant without its own case. Note
     * that SURVEY maps to "Poll", not to a name matching the constant.
     */
    fun getStringForContentTypeFilter(contentTypeFilter: ContentTypeFilter?) : String {

        return when(contentTypeFilter) {
            ContentTypeFilter.ARTICLE -> ARTICLE_VALUE
            ContentTypeFilter.AUDIO -> AUDIO_VALUE
            ContentTypeFilter.EXTERNAL -> EXTERNAL_VALUE
            ContentTypeFilter.GALLERY -> GALLERY_VALUE
            ContentTypeFilter.LIVE -> LIVE_VALUE
            ContentTypeFilter.RICH_CONTENT -> RICH_CONTENT_VALUE
            ContentTypeFilter.SURVEY -> SURVEY_VALUE
            ContentTypeFilter.VIDEO -> VIDEO_VALUE
            else -> ALL_VALUE
        }
    }
}
