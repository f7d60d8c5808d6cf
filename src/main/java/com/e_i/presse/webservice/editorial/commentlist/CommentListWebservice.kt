/*
 * Requests one page of comments for a content key from "listcomment?", passing objectId, pageNum
 * and pageSize as parameters.
 */
package com.e_i.presse.webservice.editorial.commentlist

import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

class CommentListWebservice(contentKey: String, pageNumber: Int, sizePerPage: Int) :
        JsonWebserviceBase<CommentList, CommentListResponse, CommentListJsonParser>(
                "listcomment?") {

    init {
        addParameter("objectId", contentKey)
        addParameter("pageNum", pageNumber.toString())
        addParameter("pageSize", sizePerPage.toString())
    }

    override fun getParser(): CommentListJsonParser = CommentListJsonParser()

    /**
     * When parsing succeeds, the result list takes its totalSize from the response's available
     * count before it reaches the listener, and a null result reaches no listener. The listener
     * must be a WebServiceListenerBase2, or the cast throws a ClassCastException.
     */
    override fun handleParserSuccess(parser: CommentListJsonParser) {
        val commentList = parser.webServiceResponse.result
        if (commentList != null) {
            commentList.totalSize = parser.webServiceResponse.available
            (listenerBase as WebServiceListenerBase2).resultParsed(commentList)
        }
    }
}
