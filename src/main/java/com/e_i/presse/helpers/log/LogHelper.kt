package com.e_i.presse.helpers.log

import com.ei.utils.Log
import org.acra.ACRA

/**
 * Logs a caught exception and sends it as a silent crash report, with its description and level.
 */
object LogHelper {

    enum class LogLevel { DEBUG, INFO, WARNING, ERROR }

    private const val DESCRIPTION_KEY = "description"
    private const val LEVEL_KEY = "level"

    fun logCrash(exception: Throwable, description: String?, level: LogLevel) {
        Log.w("[$level] ${description ?: ""}: $exception")
        if (ACRA.isInitialised()) {
            val reporter = ACRA.getErrorReporter()
            reporter.putCustomData(DESCRIPTION_KEY, description ?: "")
            reporter.putCustomData(LEVEL_KEY, level.name)
            reporter.handleSilentException(exception)
            reporter.removeCustomData(DESCRIPTION_KEY)
            reporter.removeCustomData(LEVEL_KEY)
        }
    }
}
