/*
 * Gson adapter that converts KeywordBlockLayout to and from a JSON object, keyed by the names in
 * the companion object. Reading is lenient: every field is optional, with null for text, 0 for the
 * item count and SIMPLE_LIST for the block model. A layout is built only when relativeUrl is
 * present and non-empty. Writing emits every field plus a fixed type property, and a null source
 * yields a null element.
 */
package com.e_i.presse.storage.serializer

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * This class is used by the gson library to read and write keyword block layouts
 */
class KeywordBlockLayoutSerializer : JsonDeserializer<KeywordBlockLayout?>, JsonSerializer<KeywordBlockLayout> {

  override fun deserialize(json : JsonElement, typeOfT : Type, context : JsonDeserializationContext) :
      KeywordBlockLayout? {
    var retValue : KeywordBlockLayout? = null
    // Anything other than a JSON object, including JSON null, returns null without reading any
    // fields.
    if (!json.isJsonNull && json.isJsonObject) {
      val jsonObject : JsonObject = json.getAsJsonObject()
      val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) jsonObject.get(
          TITLE_KEY).getAsString() else null
      val relativeUrl = if (ParserUtils.checkPresenceAndNotNullValue(
          jsonObject,
          RELATIVE_URL_KEY)) jsonObject.get(RELATIVE_URL_KEY).getAsString() else null
      val numberOfItems = if (ParserUtils.checkPresenceAndNotNullValue(
          jsonObject,
          ITEM_NUMBER_KEY)) jsonObject.get(ITEM_NUMBER_KEY).getAsInt() else 0
      // Only the GALLERY and MAGAZINE codes are recognized; a missing blockType, or a code
      // matching neither value, stays SIMPLE_LIST.
      var blockModel = BlockModel.SIMPLE_LIST
      if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MODEL_KEY)) {
        val modelValue = jsonObject.get(MODEL_KEY).getAsInt()
        if (modelValue == BlockModel.GALLERY.value) {
          blockModel = BlockModel.GALLERY
        }
        else if (modelValue == BlockModel.MAGAZINE.value) {
          blockModel = BlockModel.MAGAZINE
        }
      }
      val skinKey = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SKIN_ID_KEY)) jsonObject.get(
          SKIN_ID_KEY).getAsString() else null
      // An absent or empty relativeUrl makes the whole entry null, even when the other fields are
      // set.
      if (!relativeUrl.isNullOrEmpty()) {
        retValue = KeywordBlockLayout(title, relativeUrl, numberOfItems, blockModel, skinKey)
      }
    }
    return retValue
  }

  override fun serialize(src : KeywordBlockLayout?, typeOfSrc : Type,
      context : JsonSerializationContext) : JsonElement? {
    var result : JsonElement? = null
    if (null != src) {
      val jsonObject = JsonObject()
      // The type property is written here but never read by deserialize.
      jsonObject.addProperty(TYPE_KEY, -563512417107309855L)
      jsonObject.addProperty(
          ITEM_NUMBER_KEY,
          src.numberOfItems)
      jsonObject.addProperty(RELATIVE_URL_KEY, src.relativeUrl)
      jsonObject.addProperty(TITLE_KEY, src.title)
      // The model is written as its numeric value; deserialize maps it back, and SIMPLE_LIST
      // survives the round trip because any code other than GALLERY or MAGAZINE defaults to it.
      jsonObject.addProperty(MODEL_KEY, src.blockModel.value)
      jsonObject.addProperty(SKIN_ID_KEY, src.skinKey)
      result = jsonObject
    }
    return result
  }

  companion object {
    private const val TYPE_KEY = "type"
    private const val ITEM_NUMBER_KEY = "numberOfItems"
    private const val RELATIVE_URL_KEY = "relativeUrl"
    private const val TITLE_KEY = "title"
    private const val MODEL_KEY = "blockType"
    private const val SKIN_ID_KEY = "skinId"
  }
}
