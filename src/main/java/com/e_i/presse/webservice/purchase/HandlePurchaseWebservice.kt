/*
 * Sends a purchase token and a product id by POST to gmob/handlepurchase. The answer's envelope is
 * read into PurchaseOrderResponse, whose result is a PurchaseOrderDto. The parser builds its own
 * Gson so that dates are read through ParserUtils.parseDateWithTime.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import java.util.Date

class PurchaseOrderResponse : JsonResponseBase<PurchaseOrderDto>()

class PurchaseOrderJsonParser : JsonParserBase<PurchaseOrderResponse>() {
    /**
     * Because the adapter is registered for Date, every Date field met while reading the DTO, at
     * any depth, is parsed from its string form by ParserUtils.parseDateWithTime.
     */
    override fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> ParserUtils.parseDateWithTime(json.asString) })
        .create()

    override fun getWSResponseClass(): Class<PurchaseOrderResponse> = PurchaseOrderResponse::class.java
}

/**
 * Has the backend validate a Play Store purchase token for a product; the backend answers with the
 * order, or an error code (411 for an expired order).
 */
class HandlePurchaseWebservice(purchaseToken: String, productId: String) :
    JsonWebserviceBase<PurchaseOrderDto, PurchaseOrderResponse, PurchaseOrderJsonParser>("gmob/handlepurchase?") {

    init {
        addParameter("token", purchaseToken)
        addParameter("id", productId)
    }

    override fun getParser(): PurchaseOrderJsonParser = PurchaseOrderJsonParser()

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
}
