package com.e_i.presse.businessmodel.editorial

import com.e_i.presse.core.datasource.ListWithTotalSize

/** A page of comments; totalSize is the number of comments of the content (the response's "available"). */
class CommentList(items: List<Comment>) : ListWithTotalSize<Comment>(items, items.size)
