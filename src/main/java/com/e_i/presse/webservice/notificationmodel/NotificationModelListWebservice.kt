/*
 * Describes the notification model list request: path notificationmodels?, parameter withPrimary
 * set to true, and a new NotificationModelListJsonParser for a List<NotificationModel> result.
 */
package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.webservice.JsonWebserviceBase

class NotificationModelListWebservice() :
        JsonWebserviceBase<List<NotificationModel>, NotificationModelListResponse, NotificationModelListJsonParser>(
                relativeUrl = "notificationmodels?"
        ) {
    init {
        addParameter(key = "withPrimary", value = true)
    }

    override fun getParser(): NotificationModelListJsonParser
        = NotificationModelListJsonParser()
}
