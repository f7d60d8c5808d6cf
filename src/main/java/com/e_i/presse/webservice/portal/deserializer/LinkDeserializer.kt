/*
 * Builds a Link from a JSON object for Gson, where the link's type decides which key supplies its
 * value. The type is read first and then drives both the value lookup and whether a target page is
 * produced. Label, type and value are validated together at the end, and input that is absent,
 * JSON null, not an object, or missing any of these yields null rather than an exception.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Custom deserializer for struct of type [Link]
 */
class LinkDeserializer : JsonDeserializer<Link> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Link? {
        return if (json == null || json.isJsonNull || !json.isJsonObject) {
            null
        } else {
            // Get the json object
            val linkJsonObject = json.asJsonObject
            // Extract parse result
            with(linkJsonObject) {
                val label = if (ParserUtils.checkPresenceAndNotNullValue(this, LABEL_KEY)) get(LABEL_KEY).asString else null
                val picto = if (ParserUtils.checkPresenceAndNotNullValue(this, PICTO_KEY)) get(PICTO_KEY).asString else null
                // The type string is mapped through Link.LinkType.parse. Its result gates every
                // branch below, so a null type leaves value null and the link is rejected.
                val type = if (ParserUtils.checkPresenceAndNotNullValue(this, TYPE_KEY)) Link.LinkType.parse(get(TYPE_KEY).asString) else null
                // Content lists, content details and playlists take their value from cmsUrl.
                // External and deep links take it from url, and portal links from skinId. Any
                // other type, including null, gets no value.
                val value = when (type) {
                    Link.LinkType.CONTENT_LIST,
                    Link.LinkType.CONTENT_DETAIL,
                    Link.LinkType.PLAYLIST -> {
                        if (ParserUtils.checkPresenceAndNotNullValue(this, CMS_URL_KEY)) get(CMS_URL_KEY).asString else null
                    }
                    Link.LinkType.EXTERNAL,
                    Link.LinkType.DEEP_LINK -> {
                        if (ParserUtils.checkPresenceAndNotNullValue(this, URL_KEY)) get(URL_KEY).asString else null
                    }
                    Link.LinkType.PORTAL -> {
                        if (ParserUtils.checkPresenceAndNotNullValue(this, SKIN_ID_KEY)) get(SKIN_ID_KEY).asString else null
                    }
                    else -> null
                }
                // Only CONTENT_LIST links carry a page number, and it defaults to 1 when
                // targetPage is absent. For example, a content list with cmsUrl "/list" and no
                // targetPage gets value "/list" and page 1, while a PLAYLIST gets a null page.
                val targetPage = if (type == Link.LinkType.CONTENT_LIST) {
                    if (ParserUtils.checkPresenceAndNotNullValue(this, TARGET_PAGE_KEY)) {
                        get(TARGET_PAGE_KEY).asInt
                    } else {
                        1
                    }
                } else {
                    null
                }

                // Check if mandatory fields are stored
                if (!label.isNullOrEmpty() && type != null && value != null) {
                    // Unlike label, value is only checked for null, so an empty url, cmsUrl or
                    // skinId still produces a Link.
                    Link(label!!, picto, type, value, targetPage)
                } else {
                    null
                }
            }
        }
    }

    companion object {
        private val LABEL_KEY = "label"
        private val TYPE_KEY = "type"
        private val CMS_URL_KEY = "cmsUrl"
        private val URL_KEY = "url"
        private val SKIN_ID_KEY = "skinId"
        private val PICTO_KEY = "picto"
        private val TARGET_PAGE_KEY = "targetPage"
    }
}
