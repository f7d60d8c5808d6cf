package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamResult

/** Shows a stream's error, and hides it when the stream completes again. */
interface ErrorHandler {
    fun hideError(result: ReactiveStreamResult)
    fun displayError(error: ReactiveStreamError)
}
