/*
 * Every level function logs under the single tag "EI", and @JvmStatic lets Java callers write
 * Log.w(...) on the object directly.
 */
package com.ei.utils

/**
 * The framework's log, written to android.util.Log under one tag.
 */
object Log {
    private const val TAG = "EI"

    @JvmStatic fun v(message: String) { android.util.Log.v(TAG, message) }

    @JvmStatic fun i(message: String) { android.util.Log.i(TAG, message) }

    @JvmStatic fun w(message: String) { android.util.Log.w(TAG, message) }

    /**
     * The throwable's text becomes the message; passing the throwable too adds its stack trace.
     */
    @JvmStatic fun w(throwable: Throwable) { android.util.Log.w(TAG, throwable.toString(), throwable) }

    @JvmStatic fun e(message: String) { android.util.Log.e(TAG, message) }

    @JvmStatic fun e(throwable: Throwable) { android.util.Log.e(TAG, throwable.toString(), throwable) }
}
