/*
 * Configures the Gson that reads the content-list envelope, ContentsResponse, whose result is a
 * ContentsDto. ContentsByTypeWebservice and MostViewedWebservice both use it. The two overrides
 * give JsonParserBase the Gson and the envelope class. Each registered adapter handles its type
 * wherever that type appears in the tree. That includes values another adapter hands to the
 * JsonDeserializationContext, so the images, keywords and nested folder items of
 * ContentLightDeserializer are read by the adapters registered here.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacCta
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.BlocAutoRedacContentDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.BlocAutoRedacCtaDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.EntityDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ListLinkDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.OptionalImagesDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Parser for the entity list response. Its adapter set differs from the block list parser.
 */
/** The parser of the content lists (ContentsDto): by keys, keyword, type, search. */
class ContentsJsonParser : JsonParserBase<ContentsResponse>() {

    /**
     * Order does not matter here, since each adapter is bound to one distinct class. Gson fills
     * any type reached through the context without an adapter, such as Link inside a content's
     * reading info, field by field through reflection, so its JSON names must match the class
     * fields.
     */
    override fun createGson(): Gson {
        // EntityInfos is registered here so entityInfos is built by EntityDeserializer.
        // KeywordBlock and ListLink have no adapter here, so Gson maps them by field if they
        // appear.
        return GsonBuilder()
                .registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
                .registerTypeAdapter(Image::class.java, ImageDeserializer())
                .registerTypeAdapter(ContentLight.OptionalImages::class.java, OptionalImagesDeserializer())
                .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
                .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
                .registerTypeAdapter(BlocAutoRedacContent::class.java, BlocAutoRedacContentDeserializer())
                .registerTypeAdapter(BlocAutoRedacCta::class.java, BlocAutoRedacCtaDeserializer())
                .registerTypeAdapter(EntityInfos::class.java, EntityDeserializer())
                .registerTypeAdapter(ListLink::class.java, ListLinkDeserializer())
                .create()
    }

    /**
     * Tells the base which envelope class to build from the whole response.
     */
    override fun getWSResponseClass(): Class<ContentsResponse> {
        return ContentsResponse::class.java
    }
}
