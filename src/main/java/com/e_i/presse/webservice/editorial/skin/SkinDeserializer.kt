/*
 * Builds a Skin from a JSON object for Gson, returning null unless id, title, shortTitle, promote,
 * colors, pictoImage and cssBodyClass all parse. deserialize reads each top-level key after
 * ParserUtils.checkPresenceAndNotNullValue and hands nested parts to helpers: deserializePromotion
 * for promote, deserializeColors for colors, deserializeThemeItem for the two images, and
 * deserializeLinks for the menu. Each link goes through the Gson context rather than being parsed
 * here. The helpers return null on non-object or incomplete input, and for a required part that
 * null makes the whole skin null. Optional values (keyword, newBackgroundImage, both dates, menu)
 * are passed to Skin as they are, possibly null.
 */
package com.e_i.presse.webservice.editorial.skin

import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.ArrayList

class SkinDeserializer : JsonDeserializer<Skin> {
	companion object {
		private const val ID_KEY = "id"
		private const val TITLE_KEY = "title"
		private const val SHORT_TITLE_KEY = "shortTitle"
		private const val PROMOTION_KEY = "promote"
		private const val KEYWORD_KEY = "mainKeywordUrl"
		private const val MENU_KEY = "menu"
		private const val COLORS_KEY = "colors"
		private const val PICTO_IMAGE_KEY = "pictoImage"
		private const val NEW_BACKGROUND_IMAGE_KEY = "newBackgroundImage"
		private const val CSS_KEY = "cssBodyClass"

		private const val MENU_START_DATE_KEY = "menuStartDate"
		/**
		 * This key is read twice: at the top level of the skin and inside the promote object.
		 */
		private const val PROMOTION_COUNTDOWN_END_DATE_KEY = "countdownEndDate"

		private const val PROMOTION_IS_ENABLED_KEY = "isEnabled"
		private const val PROMOTION_START_DATE_KEY = "startDate"

		/**
		 * Unlike the other keys these colour keys are public, and each one is also stored as the
		 * key of the ThemeItem built from it.
		 */
		const val COLOR_BACKGROUND_KEY = "fondDePage"
		const val COLOR_LIGHTER_KEY = "lighter"
		const val COLOR_MAIN_KEY = "main"
		const val COLOR_DARKER_KEY = "darker"
		const val COLOR_TEXT_KEY = "text"
		const val COLOR_TEXT_MEDIUM_KEY = "textMedium"
		const val COLOR_ACCENT_KEY = "accent"

		/**
		 * Inner keys of every theme item object, whether a colour or an image.
		 */
		private const val CLEAR_KEY = "clear"
		private const val DARK_KEY = "dark"
	}

	override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Skin? {
		var result: Skin? = null
		if (json != null && !json.isJsonNull && json.isJsonObject) {
			val jsonObject = json.asJsonObject

			val id = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ID_KEY)) {
				jsonObject.get(ID_KEY).asString
			} else {
				null
			}

			val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
				jsonObject.get(TITLE_KEY).asString
			} else {
				null
			}

			val shortTitle = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SHORT_TITLE_KEY)) {
				jsonObject.get(SHORT_TITLE_KEY).asString
			} else {
				null
			}

			val promote = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_KEY)) {
				deserializePromotion(jsonObject.get(PROMOTION_KEY))
			} else {
				null
			}

			val keyword = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORD_KEY)) {
				jsonObject.get(KEYWORD_KEY).asString
			} else {
				null
			}

			val colors = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLORS_KEY)) {
				deserializeColors(jsonObject.get(COLORS_KEY))
			} else {
				null
			}

			// Passing the key along lets the resulting ThemeItem carry "pictoImage" as its key.
			val pictoImage = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PICTO_IMAGE_KEY)) {
				deserializeThemeItem(PICTO_IMAGE_KEY, jsonObject.get(PICTO_IMAGE_KEY))
			} else {
				null
			}

			val newBackgroundImage = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NEW_BACKGROUND_IMAGE_KEY)) {
				deserializeThemeItem(NEW_BACKGROUND_IMAGE_KEY, jsonObject.get(NEW_BACKGROUND_IMAGE_KEY))
			} else {
				null
			}

			val css = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CSS_KEY)) {
				jsonObject.get(CSS_KEY).asString
			} else {
				null
			}

			val menuStartDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MENU_START_DATE_KEY)) {
				ParserUtils.parseDateWithTime(jsonObject.get(MENU_START_DATE_KEY).asString)
			} else {
				null
			}

			val countdownEndDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_COUNTDOWN_END_DATE_KEY)) {
				ParserUtils.parseDateWithTime(jsonObject.get(PROMOTION_COUNTDOWN_END_DATE_KEY).asString)
			} else {
				null
			}

			// A menu array whose entries all fail to parse comes back as null, the same as an
			// absent menu.
			val menu = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MENU_KEY)) {
				deserializeLinks(jsonObject.get(MENU_KEY), context)
			} else {
				null
			}

			// The menu, keyword, new background image and dates are not checked, so only the seven
			// values below decide whether a Skin is built.
			val isIdMissing = id.isNullOrEmpty()
			val isTitleMissing = title.isNullOrEmpty()
			val isShortTitleMissing = shortTitle.isNullOrEmpty()
			val isPromoteMissing = promote == null
			val isColorsMissing = colors == null
			val isPictoMissing = pictoImage == null
			val isCssMissing = css.isNullOrEmpty()

			if (!isIdMissing && !isTitleMissing && !isShortTitleMissing && !isPromoteMissing && !isColorsMissing && !isPictoMissing && !isCssMissing) {
				// All !! values here were checked non-null above; the argument order must match
				// the Skin constructor.
				result = Skin(id!!, title!!, shortTitle!!, promote!!, keyword, colors!!, pictoImage!!, newBackgroundImage, css!!,
									menuStartDate, countdownEndDate, menu)
			}
		}

		return result
	}

	/**
	 * All or nothing: every one of the seven colours must yield a ThemeItem, so if accent lacks a
	 * non-empty dark value the colors result is null and the whole skin is rejected. The list
	 * order is fixed as background, lighter, main, darker, text, textMedium, accent.
	 */
	private fun deserializeColors(jsonElement: JsonElement): List<Skin.ThemeItem>? {
		var result: List<Skin.ThemeItem>? = null

		// The parameter is non-null in Kotlin, so only the JSON null and object checks are needed
		// here.
		if (!jsonElement.isJsonNull && jsonElement.isJsonObject) {
			val jsonObject = jsonElement.asJsonObject

			val background = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_BACKGROUND_KEY)) {
				deserializeThemeItem(COLOR_BACKGROUND_KEY, jsonObject.get(COLOR_BACKGROUND_KEY))
			} else {
				null
			}

			val lighter = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_LIGHTER_KEY)) {
				deserializeThemeItem(COLOR_LIGHTER_KEY, jsonObject.get(COLOR_LIGHTER_KEY))
			} else {
				null
			}

			val main = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_MAIN_KEY)) {
				deserializeThemeItem(COLOR_MAIN_KEY, jsonObject.get(COLOR_MAIN_KEY))
			} else {
				null
			}

			val darker = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_DARKER_KEY)) {
				deserializeThemeItem(COLOR_DARKER_KEY, jsonObject.get(COLOR_DARKER_KEY))
			} else {
				null
			}

			val text = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_TEXT_KEY)) {
				deserializeThemeItem(COLOR_TEXT_KEY, jsonObject.get(COLOR_TEXT_KEY))
			} else {
				null
			}

			val textMedium = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_TEXT_MEDIUM_KEY)) {
				deserializeThemeItem(COLOR_TEXT_MEDIUM_KEY, jsonObject.get(COLOR_TEXT_MEDIUM_KEY))
			} else {
				null
			}

			val accent = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_ACCENT_KEY)) {
				deserializeThemeItem(COLOR_ACCENT_KEY, jsonObject.get(COLOR_ACCENT_KEY))
			} else {
				null
			}

			if (background != null && lighter != null && main != null && darker != null &&
					text != null && textMedium != null && accent != null) {
				result = listOf(background, lighter, main, darker, text, textMedium, accent)
			}
		}

		return result
	}

	/**
	 * Each array element is deserialized through the context, so the Link adapter registered on
	 * the calling Gson decides how it is read. Null results are dropped, and an empty outcome or a
	 * non-array element gives null rather than an empty list.
	 */
	private fun deserializeLinks(jsonElement: JsonElement, context: JsonDeserializationContext): List<Link>? {
		var result: ArrayList<Link>? = null

		if (!jsonElement.isJsonNull && jsonElement.isJsonArray) {
			val jsonArray = jsonElement.asJsonArray
			val newLinksList = arrayListOf<Link>()
			jsonArray.forEach {
				val newLink = ParserUtils.deserializeObject(context, it, Link::class.java)
				if (newLink != null) {
					newLinksList.add(newLink)
				}
			}

			if (newLinksList.isNotEmpty()) {
				result = newLinksList
			}
		}
		return result
	}

	/**
	 * Any JSON object, even {}, yields a Promotion: isEnabled defaults to false and both dates may
	 * be null. So the required promote check fails only when promote is not an object.
	 */
	private fun deserializePromotion(jsonElement: JsonElement): Skin.Promotion? {
		var result: Skin.Promotion? = null

		if (!jsonElement.isJsonNull && jsonElement.isJsonObject) {
			val jsonObject = jsonElement.asJsonObject

			val isEnabled = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_IS_ENABLED_KEY)) {
				jsonObject.get(PROMOTION_IS_ENABLED_KEY).asBoolean
			} else {
				false
			}

			val startDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_START_DATE_KEY)) {
				ParserUtils.parseDateWithTime(jsonObject.get(PROMOTION_START_DATE_KEY).asString)
			} else {
				null
			}

			val countdownEndDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_COUNTDOWN_END_DATE_KEY)) {
				ParserUtils.parseDateWithTime(jsonObject.get(PROMOTION_COUNTDOWN_END_DATE_KEY).asString)
			} else {
				null
			}

			result = Skin.Promotion(isEnabled, startDate, countdownEndDate)
		}

		return result
	}

	/**
	 * Requires both clear and dark to be non-empty strings, and stores the given key unchanged;
	 * for example ("main", {"clear":"a","dark":"b"}) gives ThemeItem("main","a","b"), while a
	 * missing dark gives null.
	 */
	private fun deserializeThemeItem(key: String, jsonElement: JsonElement): Skin.ThemeItem? {
		var result: Skin.ThemeItem? = null

		if (!jsonElement.isJsonNull && jsonElement.isJsonObject) {
			val jsonObject = jsonElement.asJsonObject

			val clear = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CLEAR_KEY)) {
				jsonObject.get(CLEAR_KEY).asString
			} else {
				null
			}

			val dark = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DARK_KEY)) {
				jsonObject.get(DARK_KEY).asString
			} else {
				null
			}

			val isClearMissing = clear.isNullOrEmpty()
			val isDarkMissing = dark.isNullOrEmpty()

			if (!isClearMissing && !isDarkMissing) {
				result = Skin.ThemeItem(key, clear!!, dark!!)
			}

		}

		return result
	}
}
