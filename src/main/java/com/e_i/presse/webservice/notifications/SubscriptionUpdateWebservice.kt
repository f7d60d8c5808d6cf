/*
 * Describes the request on gpol/subscriptionupdate, sending the caller's subscriptions string as
 * the subscriptions parameter and reading the reply with SubscriptionUpdateParser.
 */
package com.e_i.presse.webservice.notifications

import com.e_i.presse.webservice.JsonWebserviceBase

class SubscriptionUpdateWebservice(subscriptions: String) :
    JsonWebserviceBase<String, SubscriptionUpdateResponse, SubscriptionUpdateParser>(
        relativeUrl = "gpol/subscriptionupdate"
    ) {
    init {
        addParameter(key = "subscriptions", value = subscriptions)
    }

    override fun getParser(): SubscriptionUpdateParser
        = SubscriptionUpdateParser()
}
