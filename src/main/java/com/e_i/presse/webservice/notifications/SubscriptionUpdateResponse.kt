package com.e_i.presse.webservice.notifications

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a String. */
class SubscriptionUpdateResponse : JsonResponseBase<String>()
