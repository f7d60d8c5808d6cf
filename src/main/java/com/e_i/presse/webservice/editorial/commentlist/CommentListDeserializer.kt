/*
 * Turns a JSON array of comments into a CommentList. Each element is handed to the Comment adapter
 * in the Gson context, which CommentListJsonParser sets to CommentDeserializer.
 */
package com.e_i.presse.webservice.editorial.commentlist

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class CommentListDeserializer : JsonDeserializer<CommentList> {

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement?, type: Type?, context: JsonDeserializationContext?): CommentList? {
        // A missing context, a null element or anything but an array returns null, so a JSON
        // object here yields no list instead of an error.
        if (context == null || jsonElement == null || !jsonElement.isJsonArray) {
            return null
        }

        val contents = ParserUtils.deserializeList(context, jsonElement, Comment::class.java)

        return CommentList(contents)
    }
}
