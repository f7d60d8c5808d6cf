package com.e_i.presse.webservice.readlater

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a List<ReadLaterContent>. */
class ReadLaterSynchronizationResponse : JsonResponseBase<List<ReadLaterContent>>()
