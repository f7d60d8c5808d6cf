/*
 * Adds paging of a RecyclerView list to the loading/error listener. When the list reports its end,
 * a new page is requested only if shouldPaginate allows it and no request is running. Results for
 * entries where shouldPaginate holds skip the base handlers. On success the adapter switches to
 * its pagination-success mode and onSuccess runs. On error the adapter switches to its error mode,
 * and paginationErrorHandler shows the error in place of the main handler.
 */
package com.ei.controls.webservice

import androidx.recyclerview.widget.RecyclerView
import com.ei.adapters.EIRecyclerViewAdapter
import com.ei.adapters.items.RecyclerItem
import com.ei.controls.fragments.templates.listener.EIRecyclerListener
import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import java.util.ArrayList

abstract class PaginateListLoadingErrorReactiveStreamListener(
    private val recyclerView: RecyclerView,
    errorHandler: ErrorHandler,
    private val paginationErrorHandler: ErrorHandler,
    loadingHandler: LoadingHandler,
    emptyStateHandler: EmptyStateHandler? = null
) : LoadingErrorReactiveStreamListener(
    errorHandler = errorHandler,
    loadingHandler = loadingHandler,
    emptyStateHandler = emptyStateHandler
), EIRecyclerListener {

    /**
     * Should make the call to paginate
     */
    abstract fun getNewItems()

    /**
     * Called to check if another page can be queried.
     */
    abstract fun shouldPaginate(streamEntry: ReactiveStreamEntry?): Boolean

    /**
     * The items are ignored; the answer comes only from shouldPaginate with no entry.
     */
    override fun hasMoreItemsToDisplay(items: ArrayList<RecyclerItem>?) =
        shouldPaginate(streamEntry = null)

    override fun hasReachedEndOfList() {
        // The flag stops repeated end-of-list callbacks from starting a second request while one
        // is still running.
        if (hasMoreItemsToDisplay(items = null) && !isPaginating) {
            isPaginating = true
            getNewItems()
        }
    }

    private var isPaginating = false

    override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {
        if (!shouldPaginate(streamEntry)) {
            super.onChanged(streamEntry, result)
        } else {
            // Any non-loading result clears the flag, so the next end-of-list callback can request
            // another page even after an error.
            isPaginating = result is ReactiveStreamLoading
            val isLoading = isPaginating

            when (result) {
                is ReactiveStreamSuccess -> onPaginationSuccess(streamEntry, result)
                is ReactiveStreamError ->
                    if (!isLoading) {
                        onPaginationError(result)
                    }
            }
        }
    }

    /**
     * Overrides need to call onSuccess, or the new page's results never reach the subclass.
     */
    open fun onPaginationSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess) {
        ((recyclerView.adapter) as? EIRecyclerViewAdapter)
            ?.setPaginationOnSuccessMode()
        onSuccess(streamEntry, result)
    }

    open fun onPaginationError(error: ReactiveStreamError) {
        ((recyclerView.adapter) as? EIRecyclerViewAdapter)
            ?.setPaginationOnErrorMode("")
        paginationErrorHandler.displayError(error)
    }
}
