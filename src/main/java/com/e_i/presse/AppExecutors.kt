/*
 * Adds a single-thread executor for templating work to the base executors.
 */
package com.e_i.presse

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors: com.e_i.presse.core.AppExecutors() {
    private val templatingThread: Executor = Executors.newSingleThreadExecutor()

    fun templatingThread(): Executor {
        return templatingThread
    }
}
