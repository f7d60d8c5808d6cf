/*
 * Builds a BlocAutoRedacContent from a JSON object. No field is required: a missing string stays
 * null and a missing index becomes 0. The image and the list of calls to action go through the
 * deserialization context, so under ContentsJsonParser they are read by ImageDeserializer and
 * BlocAutoRedacCtaDeserializer. The string and int readers are the shared extensions of
 * ContentLightDeserializer.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacCta
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.int
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.string
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** {"title", "description", "image", "label", "theme", "ctas": [{label, url}], "index"}. */
class BlocAutoRedacContentDeserializer : JsonDeserializer<BlocAutoRedacContent?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BlocAutoRedacContent? {
        // The context is required because the image and the calls to action are handed to it;
        // without a context, or for a non-object, the block is dropped.
        if (context == null || json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        return BlocAutoRedacContent(o.string(TITLE_KEY), o.string(DESCRIPTION_KEY),
                ParserUtils.deserializeObject(context, o.get(IMAGE_KEY), Image::class.java), o.string(LABEL_KEY),
                o.string(THEME_KEY), ParserUtils.deserializeList(context, o.get(CTAS_KEY), BlocAutoRedacCta::class.java),
                o.int(INDEX_KEY))
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val DESCRIPTION_KEY = "description"
        private const val IMAGE_KEY = "image"
        private const val LABEL_KEY = "label"
        private const val THEME_KEY = "theme"
        private const val CTAS_KEY = "ctas"
        private const val INDEX_KEY = "index"
    }
}
