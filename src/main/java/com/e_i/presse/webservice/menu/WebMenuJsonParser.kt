/*
 * Configures the Gson for the web menu endpoint, decoding the root WebMenuResponse and sending
 * every WebMenuGroup and WebMenu value through its custom deserializer.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.menu.WebMenu
import com.e_i.presse.businessmodel.menu.WebMenuGroup
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.menu.deserializers.WebMenuDeserializer
import com.e_i.presse.webservice.menu.deserializers.WebMenuGroupDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class WebMenuJsonParser : JsonParserBase<WebMenuResponse>() {

	override fun getWSResponseClass(): Class<WebMenuResponse> = WebMenuResponse::class.java

	/**
	 * Only these two types get hand-written adapters; any other type in the response is decoded by
	 * Gson's default reflection.
	 */
	override fun createGson(): Gson = GsonBuilder()
																									 .registerTypeAdapter(WebMenuGroup::class.java, WebMenuGroupDeserializer())
																									 .registerTypeAdapter(WebMenu::class.java, WebMenuDeserializer())
																									 .create()
}
