package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a List<NotificationModel>. */
class NotificationModelListResponse : JsonResponseBase<List<NotificationModel>>()
