/*
 * Supplies paged comments for one content key to the paging base class. getPage asks
 * CommentRepository for a page of comments, and convertSpecificData turns each CommentList into
 * list items, putting a HeaderItem in front of the initial page only. Factory keeps the
 * constructor arguments, so each data source it creates queries the same content with the same
 * authentication flag.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase

class CommentDataSource(
    private val contentKey: String,
    isUserAuthenticated: Boolean,
    private val commentRepository: CommentRepository,
    appExecutors: AppExecutors
) : PageKeyedDataSourceBase<CommentDataSource.Item, CommentList>(isUserAuthenticated, appExecutors) {

    open class Item {
        /**
         * The base comparison answers false, so a HeaderItem is never reported as having the same
         * content, not even against another header.
         */
        open fun areContentTheSame(newItem: Item): Boolean = false
    }
    class CommentItem(val comment: Comment) : CommentDataSource.Item() {
        /**
         * Two comment items have the same content when title, avatar, text, author and date are
         * all equal. Against any other kind of item the base rule gives false.
         */
        override fun areContentTheSame(newItem: Item): Boolean {
            return if (newItem is CommentItem) {
                (this.comment.title == newItem.comment.title
                        && this.comment.avatar == newItem.comment.avatar
                        && this.comment.text == newItem.comment.text
                        && this.comment.author == newItem.comment.author
                        && this.comment.date == newItem.comment.date)
            } else {
                super.areContentTheSame(newItem)
            }
        }
    }
    class HeaderItem: Item()
    class Factory (
        private val contentKey: String,
        private val isUserAuthenticated: Boolean,
        private val commentRepository: CommentRepository,
        private val executors: AppExecutors
    ) : PageKeyedDataSourceBase.Factory<Item, CommentList>(isUserAuthenticated, executors) {
        override fun createDataSource(): PageKeyedDataSourceBase<Item, CommentList> {
            return CommentDataSource(contentKey, isUserAuthenticated, commentRepository, executors)
        }

    }

    /**
     * pageNumber and pageSize come from the base class and are passed unchanged to the comment
     * list webservice.
     */
    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<CommentList>> {
        return commentRepository.getCommentsForContent(contentKey, pageNumber, pageSize)
    }

    override fun getMaxPage(): Int? {
        return null
    }

    override fun convertSpecificData(comments: CommentList, isInitial: Boolean): List<Item> {
        var items = mutableListOf<Item>()
        // For the initial load the header comes first, so an initial page of 3 comments yields 4
        // items. Later pages hold only comment items.
        if (isInitial) {
            items.add(HeaderItem())
        }

        for (comment in comments) {
            items.add(CommentItem(comment))
        }

        return items
    }

    }
