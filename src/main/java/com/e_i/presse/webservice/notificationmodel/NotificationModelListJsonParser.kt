/*
 * Supplies the Gson setup and response class for the notification model list. Any
 * NotificationModel met while reading NotificationModelListResponse is built by
 * NotificationModelDeserializer.
 */
package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class NotificationModelListJsonParser : JsonParserBase<NotificationModelListResponse>() {
    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(NotificationModel::class.java, NotificationModelDeserializer())
                .create()
    }

    override fun getWSResponseClass(): Class<NotificationModelListResponse>
            = NotificationModelListResponse::class.java
}
