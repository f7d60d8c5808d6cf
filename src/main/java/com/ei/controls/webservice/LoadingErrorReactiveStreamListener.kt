/*
 * Routes each reactive stream result to optional loading, error and empty-state handlers, and
 * hands non-empty successes to the subclass through onSuccess. When a result completes, all three
 * handlers first hide their UI, and only then is the new state shown. The stream's disposable is
 * passed to the loading handler.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.DisposableReactiveStreamListener
import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import io.reactivex.disposables.Disposable

abstract class LoadingErrorReactiveStreamListener(
		private val errorHandler: ErrorHandler? = null,
		private val loadingHandler: LoadingHandler? = null,
		private val emptyStateHandler: EmptyStateHandler? = null
): DisposableReactiveStreamListener {
	/**
	 * A loading result is not completed, so it leaves existing loading, error or empty UI in
	 * place.
	 */
	private fun ReactiveStreamResult.isCompleted(): Boolean {
		return this is ReactiveStreamSuccess || this is ReactiveStreamError
	}

	override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {
		if (result.isCompleted()) {
			loadingHandler?.hideLoading(result)
			errorHandler?.hideError(result)
			emptyStateHandler?.hideEmptyState(result)
		}

		when (result) {
			is ReactiveStreamSuccess -> {
				// The comparison with true covers a missing handler or a missing check; an empty
				// success shows the empty state and skips onSuccess.
				if (emptyStateHandler?.isEmpty()?.invoke(streamEntry, result) == true) {
					emptyStateHandler.showEmptyState(result)
					return
				}

				onSuccess(streamEntry, result)
			}
			is ReactiveStreamLoading -> loadingHandler?.showLoading(result)
			is ReactiveStreamError -> errorHandler?.displayError(result)
		}
	}

	abstract fun onSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess)

	override fun onDisposableCreated(disposable: Disposable?) {
		loadingHandler?.setLoadingDisposable(disposable)
	}
}
