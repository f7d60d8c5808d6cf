/*
 * Keeps the base loading and error display but does nothing with successful results and has no
 * empty-state handler.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamSuccess

open class OptimisticLoadingErrorReactiveStreamListener(
		errorHandler: ErrorHandler? = null,
		loadingHandler: LoadingHandler? = null
) : LoadingErrorReactiveStreamListener(errorHandler, loadingHandler) {

	override fun onSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess) {}
}
