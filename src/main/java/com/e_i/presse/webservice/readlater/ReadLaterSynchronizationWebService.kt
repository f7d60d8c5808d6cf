/*
 * Posts the caller's read-later changes to "grdc/bookmarkedcontents" and parses the reply with
 * ReadLaterSynchronizationParser.
 */
package com.e_i.presse.webservice.readlater

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

internal class ReadLaterSynchronizationWebService(readLaterContentList: List<ReadLaterContent>) :
    JsonWebserviceBase<List<ReadLaterContent>, ReadLaterSynchronizationResponse, ReadLaterSynchronizationParser>(
        relativeUrl = "grdc/bookmarkedcontents"
    ) {
    init {
        // The whole list goes in one "bookmarkedContents" parameter, serialized as a JSON array of
        // key/date/action objects.
        addParameter(
            "bookmarkedContents", ReadLaterParserUtils.getSynchronizeString(
                readLaterContentList
            )
        )
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }

    override fun getParser(): ReadLaterSynchronizationParser {
        return ReadLaterSynchronizationParser()
    }
}
