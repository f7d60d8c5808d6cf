/*
 * Supplies the Gson used for the homepages response. FrontPageLayout gets its own deserializer.
 * BlockLayoutBase must be registered on the same instance, because the front-page deserializer
 * hands its blocks to that adapter through the context. FrontPageLayoutsResponse is the top-level
 * class parsed.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class FrontPageLayoutsJsonParser : JsonParserBase<FrontPageLayoutsResponse>() {
    override fun createGson(): Gson {
        return GsonBuilder().registerTypeAdapter(FrontPageLayout::class.java, FrontPageLayoutsDeserializer())
                            .registerTypeAdapter(BlockLayoutBase::class.java, BlockLayoutDeserializer())
                            .create()
    }

    override fun getWSResponseClass(): Class<FrontPageLayoutsResponse>
        = FrontPageLayoutsResponse::class.java
}
