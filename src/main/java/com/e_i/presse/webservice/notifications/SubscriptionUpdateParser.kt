/*
 * Parses the subscription update answer into SubscriptionUpdateResponse, a string result,
 * registering no adapters of its own.
 */
package com.e_i.presse.webservice.notifications

import com.e_i.presse.core.webservice.JsonParserBase

class SubscriptionUpdateParser : JsonParserBase<SubscriptionUpdateResponse>() {
    override fun getWSResponseClass(): Class<SubscriptionUpdateResponse> = SubscriptionUpdateResponse::class.java
}
