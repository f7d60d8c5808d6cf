/*
 * Fetches gmob/inappproducts without parameters and reads the answer's envelope into
 * InAppPageInformationResponse, whose result is the list of InAppPageInformation. The parser only
 * names that response class, so it keeps the Gson that JsonParserBase provides.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.webservice.JsonWebserviceBase

class InAppPageInformationResponse : JsonResponseBase<List<InAppPageInformation>>()

class InAppPageInformationJsonParser : JsonParserBase<InAppPageInformationResponse>() {
    override fun getWSResponseClass(): Class<InAppPageInformationResponse> = InAppPageInformationResponse::class.java
}

/**
 * The pages of the in-app subscription offer, each with its products.
 */
class InAppPageInformationWebservice :
    JsonWebserviceBase<List<InAppPageInformation>, InAppPageInformationResponse, InAppPageInformationJsonParser>("gmob/inappproducts") {

    override fun getParser(): InAppPageInformationJsonParser = InAppPageInformationJsonParser()
}
