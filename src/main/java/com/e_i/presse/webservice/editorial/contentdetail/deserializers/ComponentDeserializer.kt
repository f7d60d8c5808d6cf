/*
 * Turns one rich-content block into a BaseComponent or one of its native subclasses, choosing the
 * class from the "type" string. Every kind needs "html" and takes an optional "signs" count. Video
 * and html blocks add optional strings, and an images block requires an image list read through
 * Gson's context. A missing type, missing html, unknown type or absent image list yields null
 * instead of an exception.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ComponentDeserializer : JsonDeserializer<BaseComponent> {
	public override fun deserialize(jsonElement: JsonElement?, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): BaseComponent? {
		// The context is required because an images block parses its list through it, and without
		// one nothing is built, whatever the type.
		if (jsonElement == null || jsonElement.isJsonNull || !jsonElement.isJsonObject || jsonDeserializationContext == null) {
			return null
		}

		val jsonObject = jsonElement.asJsonObject

		val type = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) jsonObject.get(TYPE_KEY).asString else null
		// An empty type string is rejected just like an absent one.
		if (type == null || type.isEmpty()) {
			return null
		}

		val html = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_KEY)) jsonObject.get(HTML_KEY).asString else null
		// A missing or null "signs" count becomes 0.
		val signsNumber = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_SIGNS_KEY)) jsonObject.get(NUMBER_OF_SIGNS_KEY).asInt else 0

		// Matching is exact and case-sensitive, so "Video" falls through to the final null. Note
		// that "html" is both a type value and the key of the markup field.
		when (type) {
			HTML_COMPONENT_VALUE -> {
				val source = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_COMPONENT_SOURCE_KEY)) jsonObject.get(HTML_COMPONENT_SOURCE_KEY).asString else null
				if (html != null) {
					return NativeHtmlComponent(html, signsNumber, source)
				} else {
					return null
				}
			}
			BASE_COMPONENT_VALUE -> {
				if (html != null) {
					return BaseComponent(html, signsNumber)
				} else {
					return null
				}

			}
			VIDEO_COMPONENT_VALUE -> {
				val provider = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIDEO_COMPONENT_PROVIDER_KEY)) jsonObject.get(VIDEO_COMPONENT_PROVIDER_KEY).asString else null
				val source = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIDEO_COMPONENT_SOURCE_KEY)) jsonObject.get(VIDEO_COMPONENT_SOURCE_KEY).asString else null
				if (html != null) {
					// For example, {"type":"video","html":"<p/>","signs":120,"provider":"x"} gives
					// a NativeVideoComponent with signs 120, provider "x" and a null source.
					return NativeVideoComponent(html, signsNumber, provider, source)
				} else {
					return null
				}
			}
			IMAGES_COMPONENT_VALUE -> {
				// Each list element goes through the registered Image deserializer. A present but
				// null "images" value leaves images null, so no component is built.
				val images = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGES_COMPONENT_IMAGES_KEY)) ParserUtils.deserializeList(jsonDeserializationContext, jsonObject.get(IMAGES_COMPONENT_IMAGES_KEY), Image::class.java) else null
				if (html != null && images != null) {
					return NativeImagesComponent(html, signsNumber, images)
				} else {
					return null
				}
			}
		}

		return null
	}

	companion object {
		private const val TYPE_KEY = "type"
		private const val HTML_KEY = "html"
		private const val NUMBER_OF_SIGNS_KEY = "signs"
		private const val HTML_COMPONENT_VALUE = "html"
		private const val HTML_COMPONENT_SOURCE_KEY = "source"
		private const val BASE_COMPONENT_VALUE = "base"
		private const val VIDEO_COMPONENT_VALUE = "video"
		private const val VIDEO_COMPONENT_PROVIDER_KEY = "provider"
		private const val VIDEO_COMPONENT_SOURCE_KEY = "source"
		private const val IMAGES_COMPONENT_VALUE = "images"
		private const val IMAGES_COMPONENT_IMAGES_KEY = "images"
	}
}
