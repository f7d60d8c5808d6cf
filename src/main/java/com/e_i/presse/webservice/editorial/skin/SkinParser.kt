/*
 * Builds the Gson that decodes a SkinResponse, with each Skin handled by SkinDeserializer.
 */
package com.e_i.presse.webservice.editorial.skin

import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Parser for a [SkinResponse], with deserializers for [Skin] and [Link]
 *
 */
class SkinParser : JsonParserBase<SkinResponse>() {
	override fun getWSResponseClass(): Class<SkinResponse> = SkinResponse::class.java

	/**
	 * Both adapters must sit on the same Gson, because SkinDeserializer reads menu links through
	 * the deserialization context this Gson supplies.
	 */
	override fun createGson(): Gson = GsonBuilder()
			.registerTypeAdapter(Skin::class.java, SkinDeserializer())
			.registerTypeAdapter(Link::class.java, LinkDeserializer())
			.create()
}
