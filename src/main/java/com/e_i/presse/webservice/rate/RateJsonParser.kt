package com.e_i.presse.webservice.rate

import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Specifies the required extensions of the base JSON parser to parse [RateResponse] and convert them into [RateCampaign].
 */
internal class RateJsonParser :
    JsonParserBase<RateResponse>() {
    /**
     * A fresh Gson is built per call; any RateCampaign inside RateResponse is read through
     * RateDeserializer.
     */
    override fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(RateCampaign::class.java, RateDeserializer())
            .create()
    }
    
    override fun getWSResponseClass(): Class<RateResponse> {
        return RateResponse::class.java
    }
}
