/*
 * Reads synchronization replies into ReadLaterSynchronizationResponse. Its Gson instance uses
 * ReadLaterSynchronizationDeserializer for every ReadLaterContent, so those entries are built only
 * when key, date and action are all valid.
 */
package com.e_i.presse.webservice.readlater

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ReadLaterSynchronizationParser : JsonParserBase<ReadLaterSynchronizationResponse>() {
    override fun getWSResponseClass(): Class<ReadLaterSynchronizationResponse> {
        return ReadLaterSynchronizationResponse::class.java
    }
    
    override fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(ReadLaterContent::class.java, ReadLaterSynchronizationDeserializer())
            .create()
    }
}
