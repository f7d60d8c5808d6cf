package com.ei.extensions

import android.content.Intent
import com.ei.utils.Log
import com.ei.utils.acra.Loglevel
import com.ei.utils.acra.handleSilentException
import org.acra.ACRA

/**
 * Extension to handle errors
 * Logs the exception in background thread to Acra and locally
 */
@JvmOverloads
fun java.lang.Exception.logException(errorMessage: String? = null) {
    // ACRA reporting runs on a separate thread so the caller does not wait for it.
    Thread {
        ACRA.getErrorReporter().run {
            // Without an explicit message, the exception's own message is used, or an empty
            // string.
            val message = errorMessage ?: this@logException.message.orEmpty()
            handleSilentException(this@logException, Loglevel.ERROR, message)
        }
    }.start()
    Log.e(this)
}

/**
 * Extension to handle error
 * Logs the activity not found exception to Acra and locally
 */
inline fun java.lang.Exception.logActivityNotFoundException(intent: Intent?) {
    logException("Can't find activity to launch this action ${intent?.action} with data ${intent?.dataString}")
}
