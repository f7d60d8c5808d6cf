/*
 * Sends a comment to the postcomment? path as three parameters: encdata, title and text. title may
 * be null. A new SendCommentJsonParser reads the reply.
 */
package com.e_i.presse.webservice.editorial.gsoc

class SendCommentWebservice(encodedData: String, title: String?, text: String) : GsocPostWebserviceBase<String, SendCommentResponse, SendCommentJsonParser>("postcomment?") {

    init {
        addParameter("encdata", encodedData)
        addParameter("title", title)
        addParameter("text", text)
    }

    override fun getParser(): SendCommentJsonParser {
        return SendCommentJsonParser()
    }
}
