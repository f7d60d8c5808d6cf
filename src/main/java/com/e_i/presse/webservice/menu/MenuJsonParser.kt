/*
 * Configures the Gson used to decode a menu web service response into a MenuResponse. It registers
 * a hand-written deserializer for each menu model type: blocks, items, keyword block layouts,
 * folder display types, content type filters and editions. Both methods override JsonParserBase
 * hooks: one names the root response class and the other supplies this configured Gson.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.menu.ContentTypeFilter
import com.e_i.presse.businessmodel.menu.FolderDisplayType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutDeserializer
import com.e_i.presse.webservice.menu.deserializers.BlockDeserializer
import com.e_i.presse.webservice.menu.deserializers.ContentTypeFilterDeserializer
import com.e_i.presse.webservice.menu.deserializers.FolderDisplayTypeDeserializer
import com.e_i.presse.webservice.menu.deserializers.MenuDeserializer
import com.e_i.presse.webservice.menu.deserializers.MenuEditionDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class MenuJsonParser : JsonParserBase<MenuResponse>() {

	override fun getWSResponseClass(): Class<MenuResponse> = MenuResponse::class.java

	/**
	 * Adapters are matched by exact declared class, so any field typed MenuBase reaches
	 * MenuDeserializer. Items nested inside a folder are the exception: MenuDeserializer decodes
	 * them with its own private Gson instead of this one.
	 */
	override fun createGson(): Gson = GsonBuilder()
																									 .registerTypeAdapter(MenuBlock::class.java, BlockDeserializer())
																									 .registerTypeAdapter(MenuBase::class.java, MenuDeserializer())
																									 .registerTypeAdapter(KeywordBlockLayout::class.java, KeywordBlockLayoutDeserializer())
																									 .registerTypeAdapter(FolderDisplayType::class.java, FolderDisplayTypeDeserializer())
																									 .registerTypeAdapter(ContentTypeFilter::class.java, ContentTypeFilterDeserializer())
																									 .registerTypeAdapter(MenuEdition::class.java, MenuEditionDeserializer())
																									 .create()

}
