package com.ei.extensions

import com.ei.observable.EiSchedulers
import com.ei.utils.Log
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 * Encapsulate emitted value from
 * [Observable] in the the result emitted after a backend call via [ReactiveStreamResult].
 * @param T: type of input value
 * @return [ReactiveStreamResult]: the new encapsulated value
 * @see mapToReactiveStreamResult
 */
private fun <T> toReactiveStreamResult(value: T): ReactiveStreamResult =
    ReactiveStreamSuccess(value)

/**
 * Encapsulate error emitted by a [Observable] from
 * in the the result emitted after a backend call via [ReactiveStreamResult].
 * @return [ReactiveStreamResult]: the new encapsulated value
 * @see mapToReactiveStreamResult
 */
private fun toReactiveStreamResult(throwable: Throwable): ReactiveStreamResult =
    ReactiveStreamError(throwable)

/**
 * Encapsulate emitted value from
 * [Observable] in the the result emitted after a backend call via [ReactiveStreamResult].
 * @return [ReactiveStreamResult]: the new encapsulated value
 */
fun <T> Observable<T>.mapToReactiveStreamResult(): Observable<ReactiveStreamResult> =
    this.map { toReactiveStreamResult(it) }
        .startWith(ReactiveStreamLoading())
        .doOnError { Log.e(it) }
        .onErrorResumeNext(Function { throwable: Throwable -> Observable.just(toReactiveStreamResult(throwable)) })

/**
 * Subscribe to the [Observable] and
 * adds functionality to the basic subscribe(..) method.
 * @param T: type of input value
 * @return [Disposable]: the subscription
 * @see subscribeAsyncToReactiveStreamResult
 */
inline fun <reified T> Observable<ReactiveStreamResult>.subscribeAsync(
    crossinline onLoading: () -> Unit = {},
    crossinline onError: (Throwable?) -> Unit = {},
    crossinline onSuccess: (T) -> Unit = {},
    scheduler: Scheduler = EiSchedulers.io
): Disposable =
    subscribeOn(scheduler)
        .observeOn(EiSchedulers.ui)
        .subscribe({ result ->
            // Dispatch each state of the stream to its callback
            when (result) {
                is ReactiveStreamLoading -> onLoading()
                is ReactiveStreamError -> onError(result.throwable)
                is ReactiveStreamSuccess -> onSuccess(result.data as T)
            }
        }, {
            // Receives terminal errors, including exceptions thrown by the callbacks above, such
            // as a failed cast to T. Streams built by mapToReactiveStreamResult report upstream
            // failures as ReactiveStreamError items, so onError can be reached either way.
            onError(it)
        })

/**
 * Subscribe to the [Observable] and
 * encapsulate the new value into a [ReactiveStreamResult]
 * @param T: type of input value
 * @return [Disposable]: the subscription
 * @see subscribeAsync
 */
inline fun <reified T> Observable<T>.subscribeAsyncToReactiveStreamResult(
    crossinline onSuccess: (T) -> Unit = {},
    crossinline onError: (Throwable?) -> Unit = {},
    crossinline onLoading: () -> Unit = {},
    scheduler: Scheduler = EiSchedulers.io
): Disposable =
    mapToReactiveStreamResult()
        .subscribeOn(scheduler)
        .observeOn(EiSchedulers.ui)
        .subscribe(
            { result ->
                when (result) {
                    is ReactiveStreamLoading -> onLoading()
                    is ReactiveStreamError -> onError(result.throwable)
                    is ReactiveStreamSuccess -> onSuccess(result.data as T)
                }
            },
            { onError(it) }
        )
