package com.e_i.presse.webservice.user

import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the user calls that answer with a message. */
class StringResponse : JsonResponseBase<String>()

/** The parser of the user calls that answer with a message. */
class StringJsonParser : JsonParserBase<StringResponse>() {
    override fun getWSResponseClass(): Class<StringResponse> = StringResponse::class.java
}
