package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess

/** Shows an empty state instead of a success that isEmpty finds empty. */
interface EmptyStateHandler {
    fun hideEmptyState(result: ReactiveStreamResult)
    fun isEmpty(): ((ReactiveStreamEntry, ReactiveStreamSuccess) -> Boolean)?
    fun showEmptyState(success: ReactiveStreamSuccess)
}
