/*
 * Runs tasks one at a time on a single worker thread, then posts each result to the main thread
 * for its callback.
 */
package com.evdarix.reader.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class BackgroundExecutor {

    private val executorService = Executors.newSingleThreadExecutor()
    private val handler = Handler(Looper.getMainLooper())

    fun <T> execute(inBackground: () -> T, inForeground: (T) -> Unit) {
        executorService.execute {
            val result = inBackground.invoke()
            handler.post { inForeground.invoke(result) }
        }
    }

    /**
     * Tasks already queued still finish after shutdown, but later execute calls are rejected.
     */
    fun finalize() {
        if (!executorService.isShutdown) {
            executorService.shutdown()
        }
    }
}
