/*
 * Gives the base parser a Gson that reads CommentList arrays with CommentListDeserializer and each
 * Comment with CommentDeserializer. Both registrations are needed because the list deserializer
 * passes its elements back through this Gson context.
 */
package com.e_i.presse.webservice.editorial.commentlist

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CommentListJsonParser: JsonParserBase<CommentListResponse>() {

    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(CommentList::class.java, CommentListDeserializer())
                .registerTypeAdapter(Comment::class.java, CommentDeserializer())
                .create()
    }

    override fun getWSResponseClass(): Class<CommentListResponse> {
        return CommentListResponse::class.java
    }


}
