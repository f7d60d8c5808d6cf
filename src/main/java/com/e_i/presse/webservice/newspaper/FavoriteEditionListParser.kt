/*
 * Supplies a Gson that decodes FavoriteEditionListResponse, with FavoriteEditionListDeserializer
 * handling the favourites map.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class FavoriteEditionListParser : JsonParserBase<FavoriteEditionListResponse>() {

    override fun createGson(): Gson {
        // The adapter is registered for the exact type LinkedHashMap<String, List<Edition>>, so
        // Gson uses it only where that parameterized type is declared.
        return GsonBuilder()
            .registerTypeAdapter(TypeToken.getParameterized(
                LinkedHashMap::class.java,
                String::class.java,
                TypeToken.getParameterized(MutableList::class.java, Edition::class.java).type
                    as Type).type,
                FavoriteEditionListDeserializer())
            .create()
    }

    override fun getWSResponseClass(): Class<FavoriteEditionListResponse> {
        return FavoriteEditionListResponse::class.java
    }
}
