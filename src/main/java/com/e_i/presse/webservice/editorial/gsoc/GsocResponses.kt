/*
 * Pairs an envelope with its parser for the two gsoc POST calls, sending a comment and counting a
 * view. Both results are plain strings, and each parser only names its envelope class for
 * JsonParserBase.
 */
package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase

class SendCommentResponse : JsonResponseBase<String>()

class SendCommentJsonParser : JsonParserBase<SendCommentResponse>() {
    override fun getWSResponseClass(): Class<SendCommentResponse> = SendCommentResponse::class.java
}

class IncrementViewCountResponse : JsonResponseBase<String>()

class IncrementViewCountJsonParser : JsonParserBase<IncrementViewCountResponse>() {
    override fun getWSResponseClass(): Class<IncrementViewCountResponse> = IncrementViewCountResponse::class.java
}
