/*
 * Builds the Gson setup used for portal responses, mapping each model type that can appear in a
 * portal to its own deserializer. PortalDeserializer handles the Portal itself. Nested objects
 * such as blocks, links, ads, targeting, content, images and keywords reach their deserializers
 * through this same registry whenever a deserializer delegates through the context. Both portal
 * web services share this parser, so a new model type needs registering here or Gson falls back to
 * its default reflective mapping.
 */
package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.BlocAutoRedacContentDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.OptionalImagesDeserializer
import com.e_i.presse.webservice.editorial.multimedia.MultimediaContentLightDeserializer
import com.e_i.presse.webservice.portal.deserializer.AdElementDeserializer
import com.e_i.presse.webservice.portal.deserializer.BlockDeserializer
import com.e_i.presse.webservice.portal.deserializer.EntityDeserializer
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.e_i.presse.webservice.portal.deserializer.PortalDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class PortalParser : JsonParserBase<PortalResponse>() {

    /**
     * registerTypeAdapter matches the exact class only, not subtypes, so VideoContentLight and the
     * nested ContentLight.OptionalImages each need their own entry. Because every entry targets a
     * distinct class, the order of registrations does not matter.
     */
    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(Portal::class.java, PortalDeserializer())
                .registerTypeAdapter(Block::class.java, BlockDeserializer())
                .registerTypeAdapter(Link::class.java, LinkDeserializer())
                .registerTypeAdapter(Entity::class.java, EntityDeserializer())
                .registerTypeAdapter(AdElement::class.java, AdElementDeserializer())
                .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
                .registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
                .registerTypeAdapter(VideoContentLight::class.java, MultimediaContentLightDeserializer())
                .registerTypeAdapter(Image::class.java, ImageDeserializer())
                .registerTypeAdapter(ContentLight.OptionalImages::class.java, OptionalImagesDeserializer())
                .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
                .registerTypeAdapter(BlocAutoRedacContent::class.java, BlocAutoRedacContentDeserializer())
                .create()
    }

    /**
     * Names PortalResponse as the top-level class of the reply. It has no adapter here, so Gson
     * maps it reflectively, and only its nested typed fields use the deserializers above.
     */
    override fun getWSResponseClass(): Class<PortalResponse>
            = PortalResponse::class.java
}
