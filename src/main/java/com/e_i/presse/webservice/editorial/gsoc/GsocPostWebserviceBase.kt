package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/** A webservice of the comment and view-count (gsoc) family: a JSON webservice sent with POST. */
abstract class GsocPostWebserviceBase<D, R : JsonResponseBase<D>, T : JsonParserBase<R>>(relativeUrl: String) :
        JsonWebserviceBase<D, R, T>(relativeUrl) {
    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
}
