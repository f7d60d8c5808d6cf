/*
 * Sends a list of content keys by POST to "grdc/listbykeys" and reads the reply with
 * ContentsJsonParser into a ContentsDto. Only the HTTP method and the parser are overridden here.
 */
package com.e_i.presse.webservice.readlater

import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.editorial.contentlist.ContentsDto
import com.e_i.presse.webservice.editorial.contentlist.ContentsJsonParser
import com.e_i.presse.webservice.editorial.contentlist.ContentsResponse
import com.ei.webservice.WebService

/**
 * Handles Read Later list Webservice calls
 */
internal class ReadLaterListWebservice(keyList: List<String>) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>(
        relativeUrl = "grdc/listbykeys"
    ) {
    
    override fun getParser(): ContentsJsonParser {
        return ContentsJsonParser()
    }
    
    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }
    
    init {
        // All keys go in one "keys" parameter as a Gson JSON array, e.g. listOf("a", "b") becomes
        // ["a","b"]. Because keyList is non-null, the value is never null.
        addParameter("keys", ReadLaterParserUtils.getListString(keyList))
    }
}
