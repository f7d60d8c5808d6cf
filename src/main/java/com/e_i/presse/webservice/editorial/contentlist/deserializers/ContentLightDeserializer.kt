/*
 * Reads one content of a list into a ContentLight and returns null when key, url, title or a
 * parseable date is missing. Images, keywords, the highlighted keyword, the reading-info link and
 * folder items go through the deserialization context, so they use the adapters of the calling
 * Gson. Folder items come back into this same deserializer. The string, int and boolean readers in
 * the companion are shared with other deserializers of the package.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.ContentParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * A content of a list. key, url, title and date are required (else null); the main keyword is the first keyword.
 */
class ContentLightDeserializer : JsonDeserializer<ContentLight?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentLight? {
        // Every nested value needs the context, so without it nothing is built.
        if (context == null || json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        val key = o.string(KEY_KEY) ?: return null
        val url = o.string(URL_KEY) ?: return null
        val title = o.string(TITLE_KEY) ?: return null
        // A date that is present but does not parse rejects the content just as a missing one
        // does.
        val date = ParserUtils.parseDateWithTime(o.string(DATE_KEY)) ?: return null
        val keywords = ParserUtils.deserializeList(context, o.get(KEYWORDS_KEY), Keyword::class.java)
        // Folder items are ContentLight read through the context, so each must meet the same
        // required fields.
        val folder = if (ParserUtils.checkPresenceAndNotNullValue(o, FOLDER_KEY)) o.getAsJsonObject(FOLDER_KEY).let {
            ContentLight.Folder(ParserUtils.deserializeList(context, it.get(ITEMS_KEY), ContentLight::class.java), it.string(READ_MORE_URL_KEY))
        } else null
        // A readingInfo without info text gives no ReadingInfo at all, even when it has a link.
        val readingInfo = if (ParserUtils.checkPresenceAndNotNullValue(o, READING_INFO_KEY)) o.getAsJsonObject(READING_INFO_KEY).let { info ->
            info.string(INFO_KEY)?.let { ContentLight.ReadingInfo(it, ParserUtils.deserializeObject(context, info.get(LINK_KEY), Link::class.java)) }
        } else null
        // Fallbacks are: views 0, protected false, displayTitle true, ARTICLE for a missing or
        // UNKNOWN type, and DEFAULT style unless displayStyle is exactly "alternate" ("Alternate"
        // gives DEFAULT). The main keyword is the first of keywords, or a Keyword built in place
        // when the list is empty.
        return ContentLight(
                key, url, title,
                o.string(HEADLINE_KEY),
                o.string(SKIN_ID_KEY),
                o.string(TEXT_KEY),
                ParserUtils.deserializeObject(context, o.get(IMAGE_KEY), Image::class.java),
                ParserUtils.deserializeObject(context, o.get(IMAGES_KEY), ContentLight.OptionalImages::class.java),
                date,
                ParserUtils.parseDateWithTime(o.string(PUBLICATION_KEY)),
                o.int(VIEWS_KEY),
                o.boolean(PROTECTED_KEY, false),
                o.boolean(DISPLAY_TITLE_KEY, true),
                ContentParserUtils.getContentType(o.string(TYPE_KEY)).takeIf { it != ContentType.UNKNOWN } ?: ContentType.ARTICLE,
                keywords.firstOrNull() ?: Keyword("", "", null),
                ParserUtils.deserializeObject(context, o.get(HIGHLIGHTED_KEYWORD_KEY), Keyword::class.java),
                keywords,
                folder,
                readingInfo,
                if (o.string(DISPLAY_STYLE_KEY) == ALTERNATE_VALUE) ContentLight.DisplayStyle.ALTERNATE else ContentLight.DisplayStyle.DEFAULT,
                o.boolean(ONGOING_LIVE_KEY, false))
    }

    companion object {
        private const val KEY_KEY = "key"
        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val HEADLINE_KEY = "headline"
        private const val SKIN_ID_KEY = "skinId"
        private const val TEXT_KEY = "text"
        private const val IMAGE_KEY = "image"
        private const val IMAGES_KEY = "images"
        private const val DATE_KEY = "date"
        private const val PUBLICATION_KEY = "publication"
        private const val VIEWS_KEY = "views"
        private const val PROTECTED_KEY = "protected"
        private const val DISPLAY_TITLE_KEY = "displayTitle"
        private const val TYPE_KEY = "type"
        private const val KEYWORDS_KEY = "keywords"
        private const val HIGHLIGHTED_KEYWORD_KEY = "highlightedKeyword"
        private const val FOLDER_KEY = "folder"
        private const val ITEMS_KEY = "items"
        private const val READ_MORE_URL_KEY = "readMoreUrl"
        private const val READING_INFO_KEY = "readingInfo"
        private const val INFO_KEY = "info"
        private const val LINK_KEY = "link"
        private const val DISPLAY_STYLE_KEY = "displayStyle"
        private const val ALTERNATE_VALUE = "alternate"
        private const val ONGOING_LIVE_KEY = "isOngoingLive"

        /**
         * Any primitive is read as text, so 12 gives "12"; an object under the key is not filtered
         * out and makes asString throw.
         */
        internal fun JsonObject.string(key: String): String? =
                if (ParserUtils.checkPresenceAndNotNullValue(this, key)) get(key).asString else null

        /**
         * asInt also parses numeric strings: "12" gives 12, while "12a" throws
         * NumberFormatException.
         */
        internal fun JsonObject.int(key: String, default: Int = 0): Int =
                if (ParserUtils.checkPresenceAndNotNullValue(this, key)) get(key).asInt else default

        /**
         * A string is compared with "true" ignoring case, so "yes" or 1 gives false, not the
         * default.
         */
        internal fun JsonObject.boolean(key: String, default: Boolean): Boolean =
                if (ParserUtils.checkPresenceAndNotNullValue(this, key)) get(key).asBoolean else default
    }
}
