/*
 * Builds the Gson that reads video content responses into VideoContentResponse.
 * VideoContentDeserializer handles VideoContent values, and the other adapters registered
 * alongside it are what the deserialization context resolves when nested Image, Block,
 * DfpTargeting and Link values are parsed through that context. Types with no adapter here, such
 * as AnalyticsDimensions and PianoAnalyticProperties, fall back to Gson's default reflective
 * handling when parsed through the context.
 */
package com.e_i.presse.webservice.editorial.multimedia.video

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.editorial.multimedia.MultimediaContentLightDeserializer
import com.e_i.presse.webservice.portal.deserializer.BlockDeserializer
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class VideoContentJsonParser : JsonParserBase<VideoContentResponse>() {

    /**
     * Each adapter is bound to a different class, so the order of registration has no effect.
     */
    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(VideoContent::class.java, VideoContentDeserializer())
                .registerTypeAdapter(VideoContentLight::class.java, MultimediaContentLightDeserializer())
                .registerTypeAdapter(Image::class.java, ImageDeserializer())
                .registerTypeAdapter(Block::class.java, BlockDeserializer())
                .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
                .registerTypeAdapter(Link::class.java, LinkDeserializer())
                .create()
    }

    override fun getWSResponseClass(): Class<VideoContentResponse> {
        return VideoContentResponse::class.java
    }
}
