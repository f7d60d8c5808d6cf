/*
 * Builds the Gson that reads a NewsletterResponse, decoding each Newsletter with a
 * NewsletterDeserializer and other types with Gson's default adapters.
 */
package com.e_i.presse.webservice.newsletter

import com.e_i.presse.businessmodel.newsletter.Newsletter
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class NewsletterParser : JsonParserBase<NewsletterResponse>() {
    override fun getWSResponseClass(): Class<NewsletterResponse>
        = NewsletterResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder().registerTypeAdapter(Newsletter::class.java, NewsletterDeserializer())
            .create()
}
