/*
 * Turns a JSON object into an Entity for Gson, returning null instead of failing when the element
 * is absent, JSON null or not an object, or when a required field is missing. Each field is read
 * behind the same presence check, and the required ones are then validated together before
 * construction.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Custom deserializer for struct of type [Entity]
 */
class EntityDeserializer : JsonDeserializer<Entity> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Entity? {
        return if (json == null || json.isJsonNull || !json.isJsonObject) {
            null
        } else {
            // Get the json object
            val entityJsonObject = json.asJsonObject
            // Extract parse result
            return with(entityJsonObject) {
                // Each field is read only when ParserUtils confirms the key; otherwise it stays
                // null so the check below can reject the object.
                val initials = if (ParserUtils.checkPresenceAndNotNullValue(this, INITIALS_KEY)) get(INITIALS_KEY).asString else null
                val title = if (ParserUtils.checkPresenceAndNotNullValue(this, TITLE_KEY)) get(TITLE_KEY).asString else null
                val subtitle = if (ParserUtils.checkPresenceAndNotNullValue(this, SUBTITLE_KEY)) get(SUBTITLE_KEY).asString else null
                val imageUrl = if (ParserUtils.checkPresenceAndNotNullValue(this,
                                IMAGE_URL_KEY)) get(IMAGE_URL_KEY).asString else null
                val cmsUrl = if (ParserUtils.checkPresenceAndNotNullValue(this, CMS_URL_KEY)) get(CMS_URL_KEY).asString else null

                // Check if mandatory fields are stored
                if (!title.isNullOrEmpty() && !initials.isNullOrEmpty() && !cmsUrl.isNullOrEmpty()) {
                    // This is reached only when title, initials and cmsUrl are all non-empty,
                    // which keeps the !! assertions from throwing. Subtitle and imageUrl pass
                    // through as they are and may be null.
                    Entity(title!!, initials!!, subtitle, imageUrl, cmsUrl!!)
                } else {
                    // An empty string counts as missing, so
                    // {"title":"T","initials":"","cmsUrl":"/c"} also yields null.
                    null
                }
            }
        }
    }

    companion object {
        private val INITIALS_KEY = "initials"
        private val TITLE_KEY = "title"
        private val SUBTITLE_KEY = "subtitle"
        private val IMAGE_URL_KEY = "imageUrl"
        private val CMS_URL_KEY = "cmsUrl"
    }
}
