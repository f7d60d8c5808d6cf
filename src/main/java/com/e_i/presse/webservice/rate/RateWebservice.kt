/*
 * Sets up a call to the "gmob/ratingvalidation" endpoint that sends one campaign id as the "key"
 * parameter. The reply is read by RateJsonParser into a RateCampaign.
 */
package com.e_i.presse.webservice.rate

import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Handles Rate Webservice calls
 *
 * @param campaignId campaignId selected
 */
internal class RateWebservice(campaignId: String) :
    JsonWebserviceBase<RateCampaign, RateResponse, RateJsonParser>(
        relativeUrl = "gmob/ratingvalidation"
    ) {
    init {
        
        // An empty id is sent as two literal double-quote characters, so "key" never goes out as
        // an empty string.
        val cleanedCampaignIdString: String = if (campaignId.isEmpty()) "\"\"" else campaignId
        
        addParameter(parameterName = "key", parameterValue = cleanedCampaignIdString)
    }
    
    override fun getParser(): RateJsonParser {
        return RateJsonParser()
    }
}
