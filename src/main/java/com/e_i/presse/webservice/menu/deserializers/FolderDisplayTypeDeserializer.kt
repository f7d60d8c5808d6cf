/*
 * Maps a folder's display value to a FolderDisplayType and never returns null.
 */
package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.menu.FolderDisplayType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** "matrix" gives MATRIX; any other value a folded list. */
class FolderDisplayTypeDeserializer : JsonDeserializer<FolderDisplayType> {
    /**
     * The match ignores case, so "Matrix" gives MATRIX. A missing value, a non-primitive or any
     * other text gives FOLD.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FolderDisplayType =
            if (json != null && json.isJsonPrimitive && json.asString.equals(MATRIX_VALUE, ignoreCase = true)) FolderDisplayType.MATRIX
            else FolderDisplayType.FOLD

    companion object {
        private const val MATRIX_VALUE = "matrix"
    }
}
