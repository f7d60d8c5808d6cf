/*
 * Turns a JSON array of favourite groups into a map from each group's label to its editions,
 * keeping array order through a LinkedHashMap. Each group object gives its label and a favorites
 * array of products with code and label. Only products carrying both values become Edition
 * objects.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FavoriteEditionListDeserializer: JsonDeserializer<LinkedHashMap<String?, List<Edition>>> {
    companion object {
        private const val PRODUCTS_KEY = "favorites"
        private const val CODE_KEY = "code"
        private const val NAME_KEY = "label"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LinkedHashMap<String?, List<Edition>>? {
        // A null, non-array or empty input yields null rather than an empty map.
        if (json == null || json.isJsonNull || !json.isJsonArray) return null
        val jsonArray = json.asJsonArray
        if (jsonArray.size() <= 0) return null
        val map = linkedMapOf<String?, List<Edition>>()
        for (element in jsonArray) {
            if (element.isJsonNull || !element.isJsonObject) continue
            val obj = element.asJsonObject
            // A group without a label is stored under the null key. Groups sharing a label
            // overwrite each other, so the last one wins.
            val label = if (ParserUtils.checkPresenceAndNotNullValue(obj, NAME_KEY)) obj.get(NAME_KEY).asString else null
            val favoritesArray = arrayListOf<Edition>()
            if (ParserUtils.checkPresenceAndNotNullValue(obj, PRODUCTS_KEY)) {
                val productsJsonArray = obj.get(PRODUCTS_KEY).asJsonArray
                if (productsJsonArray.size() > 0) {
                    for (productElement in productsJsonArray) {
                        if (productElement.isJsonNull || !productElement.isJsonObject) continue
                        val productObj = productElement.asJsonObject
                        val code = if (ParserUtils.checkPresenceAndNotNullValue(productObj, CODE_KEY)) productObj.get(
                            CODE_KEY).asString else null
                        val productName = if (ParserUtils.checkPresenceAndNotNullValue(productObj, NAME_KEY)) productObj.get(
                            NAME_KEY).asString else null
                        // A product missing either field is skipped, and a group whose products
                        // are all skipped still gets an empty list.
                        if (code == null || productName == null) continue
                        favoritesArray.add(Edition(code, productName))
                    }
                }
            }
            map[label] = favoritesArray
        }
        return map
    }
}
