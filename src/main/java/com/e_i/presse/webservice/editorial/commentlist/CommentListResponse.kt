package com.e_i.presse.webservice.editorial.commentlist

import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a CommentList. */
class CommentListResponse : JsonResponseBase<CommentList>()
