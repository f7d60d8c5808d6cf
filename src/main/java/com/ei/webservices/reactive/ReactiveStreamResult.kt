package com.ei.webservices.reactive

import io.reactivex.disposables.Disposable

/** A state of a reactive stream bound to a backend call: loading, then success or error. */
abstract class ReactiveStreamResult

class ReactiveStreamLoading : ReactiveStreamResult()

class ReactiveStreamSuccess(val data: Any?) : ReactiveStreamResult()

class ReactiveStreamError(val throwable: Throwable?) : ReactiveStreamResult()

/** The stream (request) a result belongs to. */
open class ReactiveStreamEntry

interface DisposableReactiveStreamListener {
    fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult)
    fun onDisposableCreated(disposable: Disposable?)
}
