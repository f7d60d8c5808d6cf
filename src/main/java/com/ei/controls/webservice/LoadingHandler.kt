package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import io.reactivex.disposables.Disposable

/** Shows a stream's loading state; the disposable lets the loading view cancel the request. */
interface LoadingHandler {
    fun hideLoading(result: ReactiveStreamResult)
    fun showLoading(loading: ReactiveStreamLoading)
    fun setLoadingDisposable(disposable: Disposable?)
}
