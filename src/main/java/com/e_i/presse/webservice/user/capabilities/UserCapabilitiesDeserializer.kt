/*
 * A Gson deserializer that builds UserCapabilities from six boolean flags, each read with the
 * boolean extension from ContentLightDeserializer and given its own default. A value that is not a
 * JSON object gives null.
 */
package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.boolean
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** The user's capabilities; a missing flag keeps the value of a user without subscription. */
class UserCapabilitiesDeserializer : JsonDeserializer<UserCapabilities?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserCapabilities? {
        if (json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        // Only shouldDisplayAds defaults to true, so an empty object {} gives a user who sees ads
        // and has every other flag false.
        return UserCapabilities(o.boolean("mustHandleAsSubscribed", false), o.boolean("isEssential", false),
                o.boolean("shouldDisplayAds", true), o.boolean("isAutoDownloadActivated", false),
                o.boolean("shouldPromoteInAppButton", false), o.boolean("shouldPromoteInAppKiosk", false))
    }
}
