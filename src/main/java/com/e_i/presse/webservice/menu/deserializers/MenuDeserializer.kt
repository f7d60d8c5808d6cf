/*
 * Decodes one menu item JSON object into one of nine MenuBase subtypes, chosen by its "type"
 * string. The key, title, start and end fields are read first for every type. Each branch then
 * reads its own extra fields, requires some of them to be non-blank, and builds its model or
 * returns null. Nested content is decoded in two ways. Folder items go through a private Gson
 * built in the companion. Blocks, editions, folder display types and content type filters go
 * through the deserialization context, so they use the adapters registered on whichever Gson is
 * calling.
 */
package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.menu.ContentTypeFilter
import com.e_i.presse.businessmodel.menu.FolderDisplayType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.businessmodel.menu.MenuEditionsFolder
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuFolder
import com.e_i.presse.businessmodel.menu.MenuHighlightedFormats
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuLocationList
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutDeserializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * `JsonDeserializer` for Menu Items.
 *
 * This deserializer is prepared to build [MenuBase] instances from [JsonElement].
 */
class MenuDeserializer : JsonDeserializer<MenuBase> {

    companion object {
        private const val KEY = "key"
        private const val TITLE_KEY = "title"
        private const val START_DATE_KEY = "start"
        private const val END_DATE_KEY = "end"
        private const val TYPE_KEY = "type"
        private const val EXTERNAL_VALUE = "external"
        private const val URL_KEY = "url"
        private const val FOLDER_VALUE = "folder"
        private const val FOLDER_ITEMS_KEY = "items"
        private const val FOLDER_DISPLAYTYPE_KEY = "displayType"
        private const val PORTAL_VALUE = "portal"
        private const val PORTAL_KEY = "portalId"
        private const val SKIN_KEY = "skinId"
        private const val CONTENT_LIST_VALUE = "contentList"
        private const val CONTENT_LIST_KEYWORD_KEY = "keyword"
        private const val LOCATION_VALUE = "town"
        private const val LIST_BY_BLOCK_VALUE = "listByBlock"
        private const val BLOCKS_KEY = "blocks"
        private const val HIGHLIGHTED_FORMATS_VALUE = "specificFormat"
        private const val LAST_CONTENT_VALUE = "contentListByType"
        private const val LAST_CONTENT_KEYWORD_KEY = "keyword"
        private const val LAST_CONTENT_TYPE_KEY = "filter"
        private const val EDITIONS_FOLDER_VALUE = "folderEdition"

        /**
         * This Gson registers this deserializer, keyword block layouts and content type filters,
         * but not FolderDisplayType, MenuEdition or MenuBlock. Inside folder items, those three
         * types are therefore decoded without the adapters MenuJsonParser registers for them.
         */
        private val gson = GsonBuilder().registerTypeAdapter(MenuBase::class.java, MenuDeserializer())
                .registerTypeAdapter(KeywordBlockLayout::class.java, KeywordBlockLayoutDeserializer())
                .registerTypeAdapter(ContentTypeFilter::class.java, ContentTypeFilterDeserializer())
                .create()
    }

    /**
     * Callers must tolerate null results, as the folder branch does with filterNotNull.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MenuBase? {
        if(context != null && json != null && !json.isJsonNull && json.isJsonObject) {
            val element = json.asJsonObject

            val key = if(ParserUtils.checkPresenceAndNotNullValue(element, KEY)) element.get(KEY).asString else null
            val title = if(ParserUtils.checkPresenceAndNotNullValue(element, TITLE_KEY)) element.get(TITLE_KEY).asString else null
            // Start and end are optional for every type. Each is parsed with
            // ParserUtils.parseDateWithTime only when present and not JSON null.
            val startDate =
                if(ParserUtils.checkPresenceAndNotNullValue(element, START_DATE_KEY)) ParserUtils.parseDateWithTime(element.get(START_DATE_KEY).asString) else null
            val endDate =
                if(ParserUtils.checkPresenceAndNotNullValue(element, END_DATE_KEY)) ParserUtils.parseDateWithTime(element.get(END_DATE_KEY).asString) else null
            val type = if(ParserUtils.checkPresenceAndNotNullValue(element, TYPE_KEY)) element.get(TYPE_KEY).asString else null

            // A missing or blank type skips the when and reaches the final return null, as does
            // any type not listed below.
            if(!type.isNullOrBlank()) when(type) {
                EXTERNAL_VALUE           -> {
                    val url = if(ParserUtils.checkPresenceAndNotNullValue(element, URL_KEY)) element.get(URL_KEY).asString else null

                    // External items require key, title and url all to be non-blank.
                    if(key.isNullOrBlank() || title.isNullOrBlank() || url.isNullOrBlank()) return null

                    return MenuExternal(key, title, startDate, endDate, url)
                }
                FOLDER_VALUE             -> {

                    // If "items" is present but is not an array, getAsJsonArray throws instead of
                    // the branch returning null.
                    val items = if(ParserUtils.checkPresenceAndNotNullValue(element, FOLDER_ITEMS_KEY))
                        // Children that decode to null are dropped. For example, the children
                        // [valid external, {"type":"x"}, external without url] leave a list of
                        // one. An all-invalid or empty array still yields an empty folder.
                        ArrayList(element.getAsJsonArray(FOLDER_ITEMS_KEY).map {
                            gson.fromJson(it, MenuBase::class.java)
                        }.toList().filterNotNull()) else null
                    // The display type falls back to FOLD both when the field is absent and when
                    // the context returns null.
                    val displayType: FolderDisplayType = if(ParserUtils.checkPresenceAndNotNullValue(element, FOLDER_DISPLAYTYPE_KEY)) context.deserialize<FolderDisplayType?>(
                            element.get(FOLDER_DISPLAYTYPE_KEY), FolderDisplayType::class.java
                    ) ?: FolderDisplayType.FOLD else FolderDisplayType.FOLD

                    if(key.isNullOrBlank() || title.isNullOrBlank() || items == null) return null

                    return MenuFolder(key, title, startDate, endDate, items, displayType)
                }
                PORTAL_VALUE             -> {
                    val portalId = if(ParserUtils.checkPresenceAndNotNullValue(element, PORTAL_KEY)) element.get(PORTAL_KEY).asString else null
                    val skinId = if(ParserUtils.checkPresenceAndNotNullValue(element, SKIN_KEY)) element.get(SKIN_KEY).asString else null
                    val url = if(ParserUtils.checkPresenceAndNotNullValue(element, URL_KEY)) element.get(URL_KEY).asString else null

                    // skinId is optional; key, title, portalId and url are required.
                    if(key.isNullOrBlank() || title.isNullOrBlank() || portalId.isNullOrBlank() || url.isNullOrBlank()) return null

                    return MenuPortal(key, title, portalId, skinId, url, startDate, endDate)
                }
                CONTENT_LIST_VALUE       -> {
                    val keyword = if(ParserUtils.checkPresenceAndNotNullValue(element, CONTENT_LIST_KEYWORD_KEY)) element.get(
                            CONTENT_LIST_KEYWORD_KEY
                    ).asString else null

                    if(key.isNullOrBlank() || title.isNullOrBlank() || keyword.isNullOrBlank()) return null

                    return MenuListContent(key, title, startDate, endDate, keyword)
                }
                // Only key is required, and the title is not passed on.
                LOCATION_VALUE           -> {

                    if(key.isNullOrBlank()) return null

                    return MenuLocationList(key, startDate, endDate)
                }
                LIST_BY_BLOCK_VALUE      -> {
                    // listKey reads the same "key" field that key already holds, so both values
                    // are equal.
                    val listKey = if(ParserUtils.checkPresenceAndNotNullValue(element, KEY)) element.get(KEY).asString else null
                    val url = if(ParserUtils.checkPresenceAndNotNullValue(element, URL_KEY)) element.get(URL_KEY).asString else null
                    // Layouts are decoded through the context, so they depend on the caller's
                    // KeywordBlockLayout adapter.
                    val blocks = if(ParserUtils.checkPresenceAndNotNullValue(element, BLOCKS_KEY)) ParserUtils.deserializeList(
                            context, element.get(BLOCKS_KEY), KeywordBlockLayout::class.java
                    ) else null

                    if(listKey.isNullOrBlank() || title.isNullOrBlank() || url.isNullOrBlank() || blocks == null) return null

                    return MenuListByBlock(listKey, title, url, startDate, endDate, blocks)
                }
                // Only key is required; the title is not passed on.
                HIGHLIGHTED_FORMATS_VALUE -> {
                    if (key.isNullOrBlank()) return null

                    return MenuHighlightedFormats(key, startDate, endDate)
                }
                LAST_CONTENT_VALUE -> {
                    val keyword = if(ParserUtils.checkPresenceAndNotNullValue(element, LAST_CONTENT_KEYWORD_KEY)) element.get(
                            LAST_CONTENT_KEYWORD_KEY
                    ).asString else null
                    // An absent "filter" field defaults to ALL.
                    val type: ContentTypeFilter = if(ParserUtils.checkPresenceAndNotNullValue(element, LAST_CONTENT_TYPE_KEY)) context.deserialize(element.get(
                            LAST_CONTENT_TYPE_KEY
                    ), ContentTypeFilter::class.java) else ContentTypeFilter.ALL

                    // Unlike contentList, the keyword is optional here and may reach
                    // MenuLastContent as null.
                    if (key.isNullOrBlank() || title.isNullOrBlank()) return null

                    return MenuLastContent(key, title, startDate, endDate, type, keyword)
                }
                EDITIONS_FOLDER_VALUE -> {
                    // Editions go through the context, so the caller's MenuEdition adapter decides
                    // how each one is built.
                    val items = if(ParserUtils.checkPresenceAndNotNullValue(element, FOLDER_ITEMS_KEY)) ParserUtils.deserializeList(
                            context, element.get(FOLDER_ITEMS_KEY), MenuEdition::class.java
                    ) else null
                    if (key.isNullOrBlank() || title.isNullOrBlank() || items == null) return null

                    return MenuEditionsFolder(key, title, startDate, endDate, items)
                }
                else                     -> return null
            }
        }

        // This line is reached for non-object input, a missing context, or a missing or blank
        // type.
        return null
    }
}
