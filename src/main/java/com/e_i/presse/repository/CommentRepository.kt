/*
 * Starts comment webservice calls through RepositoryBase and returns their LiveData resources with
 * no local caching. One call fetches a page of comments for a content key, and the other sends a
 * new comment with an optional title.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.editorial.commentlist.CommentListWebservice
import com.e_i.presse.webservice.editorial.gsoc.SendCommentWebservice

class CommentRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getCommentsForContent(
        contentKey: String,
        pageNumber: Int,
        pageSize: Int
    ): LiveData<ResourceBase<CommentList>> {
        return startWebService(CommentListWebservice(contentKey, pageNumber, pageSize))
    }

    fun sendCommentForContent(
        encodedData: String,
        title: String?,
        text: String
    ): LiveData<ResourceBase<String>> {
        // encodedData, title and text go to SendCommentWebservice unchanged, and the resource
        // carries a String result.
        return startWebService(SendCommentWebservice(encodedData, title, text))
    }
}
