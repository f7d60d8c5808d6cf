/*
 * Sets up Gson to parse the contents-by-block response. createGson registers one custom
 * deserializer for each model type, and getWSResponseClass gives the root class to build. Wherever
 * a field of a registered type appears in the response tree, at any depth, Gson calls that
 * deserializer instead of mapping the fields by reflection. Nested ContentLight items, images,
 * keywords, targeting, BlocAutoRedac blocks and links therefore follow the same rules everywhere,
 * and types without an adapter fall back to reflection.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacCta
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.BlocAutoRedacContentDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.BlocAutoRedacCtaDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.KeywordBlockDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ListLinkDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.OptionalImagesDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ContentsByBlockJsonParser : JsonParserBase<ContentsByBlockResponse>() {

    /**
     * Each call builds a new Gson. registerTypeAdapter matches the exact declared class, so a
     * field typed as a subclass or supertype of ContentLight would not reach
     * ContentLightDeserializer. A new model type that needs custom parsing must be added here, or
     * reflection fills its fields directly.
     */
    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
                .registerTypeAdapter(Image::class.java, ImageDeserializer())
                .registerTypeAdapter(ContentLight.OptionalImages::class.java, OptionalImagesDeserializer())
                .registerTypeAdapter(KeywordBlock::class.java, KeywordBlockDeserializer())
                .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
                .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
                .registerTypeAdapter(BlocAutoRedacContent::class.java, BlocAutoRedacContentDeserializer())
                .registerTypeAdapter(BlocAutoRedacCta::class.java, BlocAutoRedacCtaDeserializer())
                .registerTypeAdapter(ListLink::class.java, ListLinkDeserializer())
                .create()
    }

    /**
     * The root type to parse. Its fields decide which of the adapters above are ever reached.
     */
    override fun getWSResponseClass(): Class<ContentsByBlockResponse> {
        return ContentsByBlockResponse::class.java
    }
}
