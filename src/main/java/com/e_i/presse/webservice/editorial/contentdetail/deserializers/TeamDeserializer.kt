/*
 * Reads a team object with the shared string helper; score and image stay strings, so a score is
 * never parsed as a number.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.string
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** A team of a match live: {"name", "score"?, "image"?}; null without a name. */
class TeamDeserializer : JsonDeserializer<Team?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Team? {
        if (json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        // A missing name returns null from inside the argument list, while a team without score or
        // image is still built with nulls. deserializeLive needs both teams non-null to build a
        // MatchLive.
        return Team(o.string(NAME_KEY) ?: return null, o.string(SCORE_KEY), o.string(IMAGE_KEY))
    }

    companion object {
        private const val NAME_KEY = "name"
        private const val SCORE_KEY = "score"
        private const val IMAGE_KEY = "image"
    }
}
