/*
 * Converts one live-coverage entry into a LiveInstant, mapping its "type" and "team" strings onto
 * enum values and reading the key, chrono, text, image and highlight fields. Only key and text are
 * required, and every other field falls back to a default or null. The image is parsed through
 * Gson's context by the registered Image deserializer. The two private mappers are plain string
 * lookups with a catch-all fallback, so unexpected type or team strings map to a default value.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class LiveInstantDeserializer : JsonDeserializer<LiveInstant> {
	public override fun deserialize(jsonElement: JsonElement?, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): LiveInstant? {
		// A null context gives null because the image field is parsed through it.
		if (jsonElement == null || jsonElement.isJsonNull || !jsonElement.isJsonObject || jsonDeserializationContext == null) {
			return null
		}

		val jsonObject = jsonElement.asJsonObject

		// An absent type and an unrecognised one both end up as DEFAULT, so the result cannot tell
		// them apart.
		val instantType = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) deserializeType(jsonObject.get(TYPE_KEY).asString) else LiveInstant.InstantType.DEFAULT
		val key = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) jsonObject.get(KEY_KEY).asString else null
		// The chrono value is kept as the raw string and is not parsed as a time.
		val chrono = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TIME_KEY)) jsonObject.get(TIME_KEY).asString else null
		val text = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY)) jsonObject.get(TEXT_KEY).asString else null
		val image = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY)) ParserUtils.deserializeObject(jsonDeserializationContext, jsonObject.get(IMAGE_KEY), Image::class.java) else null
		// An absent team becomes NONE, the same value deserializeTeam returns for an unknown code.
		val team = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEAM_KEY)) deserializeTeam(jsonObject.get(TEAM_KEY).asString) else LiveInstant.TeamType.NONE
		// highlight defaults to false when it is missing or null.
		val isHighlight = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_HIGHLIGHT_KEY)) jsonObject.get(IS_HIGHLIGHT_KEY).asBoolean else false

		// For example, {"key":"k1","text":"Kick-off","team":"v"} yields a DEFAULT-type, VISITOR
		// instant with no chrono or image that is not highlighted, while dropping "text" yields
		// null.
		if (key != null && text != null) {
			return LiveInstant(instantType, team, key, chrono, text, isHighlight, image)
		} else {
			return null
		}

	}

	/**
	 * Matches the value exactly and case-sensitively, so "goal" maps to DEFAULT, not GOAL. The
	 * enum names don't always mirror the strings: "Essai" is TRY, "FreeKick" is SOCCER_FREE_KICK
	 * and "Penalty" is SOCCER_PENALTY, so check the constants below before adding a case.
	 */
	private fun deserializeType(type: String): LiveInstant.InstantType {
		when (type) {
			TYPE_DROP_VALUE -> {
				return LiveInstant.InstantType.DROP
			}
			TYPE_OUT_VALUE -> {
				return LiveInstant.InstantType.OUT
			}
			TYPE_END_VALUE -> {
				return LiveInstant.InstantType.END
			}
			TYPE_GOAL_VALUE -> {
				return LiveInstant.InstantType.GOAL
			}
			TYPE_SOCCER_GOAL_VALUE -> {
				return LiveInstant.InstantType.SOCCER_GOAL
			}
			TYPE_TRY_VALUE -> {
				return LiveInstant.InstantType.TRY
			}
			TYPE_PENALITE_VALUE -> {
				return LiveInstant.InstantType.PENALITE
			}
			TYPE_RED_CARD_VALUE -> {
				return LiveInstant.InstantType.RED_CARD
			}
			TYPE_SOCCER_RED_CARD_VALUE -> {
				return LiveInstant.InstantType.SOCCER_RED_CARD
			}
			TYPE_YELLOW_CARD_VALUE -> {
				return LiveInstant.InstantType.YELLOW_CARD
			}
			TYPE_SOCCER_YELLOW_CARD_VALUE -> {
				return LiveInstant.InstantType.SOCCER_YELLOW_CARD
			}
			TYPE_FAULT_VALUE -> {
				return LiveInstant.InstantType.FAULT
			}
			TYPE_SOCCER_FAULT_VALUE -> {
				return LiveInstant.InstantType.SOCCER_FAULT
			}
			TYPE_FREE_THROWS_VALUE -> {
				return LiveInstant.InstantType.FREE_THROWS
			}
			TYPE_SOCCER_FREE_KICK_VALUE -> {
				return LiveInstant.InstantType.SOCCER_FREE_KICK
			}
			TYPE_SUBSTITUTION_VALUE -> {
				return LiveInstant.InstantType.SUBSTITUTION
			}
			TYPE_HALF_TIME_VALUE -> {
				return LiveInstant.InstantType.HALF_TIME
			}
			TYPE_GAME_START_VALUE -> {
				return LiveInstant.InstantType.GAME_START
			}
			TYPE_GAME_RESUME_VALUE -> {
				return LiveInstant.InstantType.GAME_RESUME
			}
			TYPE_SOCCER_PENALTY_VALUE -> {
				return LiveInstant.InstantType.SOCCER_PENALTY
			}
			TYPE_SOCCER_CORNER_VALUE -> {
				return LiveInstant.InstantType.SOCCER_CORNER
			}
			TYPE_TRANSFORMATION_VALUE -> {
				return LiveInstant.InstantType.TRANSFORMATION
			}
			TYPE_DEFAULT_VALUE -> {
				return LiveInstant.InstantType.DEFAULT
			}
		}

		// Any value not listed above, including an empty string, lands here.
		return LiveInstant.InstantType.DEFAULT
	}

	/**
	 * Team codes are single lower-case letters, so "L", "local" or an empty string all give NONE.
	 */
	private fun deserializeTeam(team: String): LiveInstant.TeamType {
		when (team) {
			LOCAL_TEAM_VALUE -> {
				return LiveInstant.TeamType.LOCAL
			}
			VISITOR_TEAM_VALUE -> {
				return LiveInstant.TeamType.VISITOR
			}
		}

		return LiveInstant.TeamType.NONE
	}

	companion object {
		private const val TYPE_KEY = "type"
		private const val KEY_KEY = "key"
		private const val TIME_KEY = "chrono"
		private const val TEXT_KEY = "text"
		private const val IMAGE_KEY = "image"
		private const val TEAM_KEY = "team"
		private const val IS_HIGHLIGHT_KEY = "highlight"

		/**
		 * These are the values accepted in the type field. They must stay distinct, since the when
		 * in deserializeType takes the first branch that matches.
		 */
		private const val TYPE_DROP_VALUE = "Drop"
		private const val TYPE_OUT_VALUE = "Out"
		private const val TYPE_END_VALUE = "End"
		private const val TYPE_GOAL_VALUE = "Goal"
		private const val TYPE_SOCCER_GOAL_VALUE = "SoccerGoal"
		private const val TYPE_TRY_VALUE = "Essai"
		private const val TYPE_PENALITE_VALUE = "Penalite"
		private const val TYPE_RED_CARD_VALUE = "RedCard"
		private const val TYPE_SOCCER_RED_CARD_VALUE = "SoccerRedCard"
		private const val TYPE_YELLOW_CARD_VALUE = "YellowCard"
		private const val TYPE_SOCCER_YELLOW_CARD_VALUE = "SoccerYellowCard"
		private const val TYPE_DEFAULT_VALUE = "Default"
		private const val TYPE_TRANSFORMATION_VALUE = "Transformation"
		private const val TYPE_FAULT_VALUE = "Fault"
		private const val TYPE_SOCCER_FAULT_VALUE = "SoccerFault"
		private const val TYPE_FREE_THROWS_VALUE = "FreeThrows"
		private const val TYPE_SOCCER_FREE_KICK_VALUE = "FreeKick"
		private const val TYPE_SUBSTITUTION_VALUE = "Substitution"
		private const val TYPE_HALF_TIME_VALUE = "HalfTime"
		private const val TYPE_GAME_START_VALUE = "GameStart"
		private const val TYPE_GAME_RESUME_VALUE = "GameResume"
		private const val TYPE_SOCCER_PENALTY_VALUE = "Penalty"
		private const val TYPE_SOCCER_CORNER_VALUE = "SoccerCorner"

		private const val LOCAL_TEAM_VALUE = "l"
		private const val VISITOR_TEAM_VALUE = "v"

	}
}
