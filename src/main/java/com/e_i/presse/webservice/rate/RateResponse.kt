package com.e_i.presse.webservice.rate

import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a RateCampaign. */
class RateResponse : JsonResponseBase<RateCampaign>()
