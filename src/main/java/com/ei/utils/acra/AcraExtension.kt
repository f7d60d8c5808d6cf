/*
 * Extensions on ACRA's ErrorReporter send handled exceptions as silent reports tagged with a
 * level, an optional description and a crash identifier. Every public variant ends in the private
 * handleException, which fills the reporter's shared custom data, sends, then removes those fields
 * under one fair lock. The Once variants first check a shared LRU cache so that a repeated
 * combination is reported only while its key is absent.
 */
package com.ei.utils.acra

import android.util.LruCache

import com.ei.utils.Log

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import org.acra.ErrorReporter

const val SEND_EXCEPTION_LOCK_DEFAULT_TIMEOUT = 2000L
/**
 * Fair lock serializing use of the reporter's custom data, so concurrent reports cannot mix
 * fields; waiters are served in arrival order.
 */
private val sendExceptionLock: ReentrantLock = ReentrantLock(true)

@Deprecated(
    replaceWith = ReplaceWith("handleSilentException(exception,description?,identifier"),
    message = "To allow a simpler search of our logs in the PFTL, a crash identifier must be put within the log in order to fill the ReturnCode field in the PFTL."
)
fun ErrorReporter.handleSilentException(exception: Throwable, level: Loglevel, description: String? = null) {
    this.handleException(exception, level, description)

}

/**
 * Holds up to 100 keys already reported; adding a 101st distinct key evicts the least recently
 * used one, which can then be reported again.
 */
private val logs = LruCache<String, String>(100)

@Deprecated(
    replaceWith = ReplaceWith("handleSilentExceptionOnce(exception,description,identifier"),
    message = "To allow a simpler search of our logs in the PFTL, a crash identifier must be put within the log in order to fill the ReturnCode field in the PFTL."
)
fun ErrorReporter.handleSilentExceptionOnce(exception: Throwable,level: Loglevel, description: String) {
    // Key joins the exception's toString, the level string and the description, so the same
    // exception with another description counts as new.
    val key = "$exception${level.levelString}$description"
    synchronized(logs) {
        if (!logs.snapshot().containsKey(key)){
            handleSilentException(exception,level,description)
            // Stored only after the report call returns; holding the logs monitor meanwhile makes
            // a concurrent duplicate wait and then find the key.
            logs.put(key,key)
        }
    }
}

fun ErrorReporter.handleSilentException(exception: Throwable, description: String? = null, identifier: CrashIdentifier) {
    this.handleException(exception,identifier.returnCode().severity,description,identifier)
}

fun ErrorReporter.handleSilentExceptionOnce(exception: Throwable, description: String, crashIdentifier: CrashIdentifier) {
    val key = "$exception${crashIdentifier.returnCode().severity.levelString}$description"
    synchronized(logs) {
        if (!logs.snapshot().containsKey(key)){
            handleSilentException(exception,description, crashIdentifier)
            logs.put(key,key)
        }
    }
}

private fun ErrorReporter.handleException(exception: Throwable, level: Loglevel? = null, description: String? = null, identifier:CrashIdentifier = DefaultCrashIdentifier.DEFAULT) {

    Log.e(exception)
    try {
        // Waits up to 2000 ms; if another report still holds the lock, this one is dropped and
        // only logged. An interrupt while waiting lands in the outer catch.
        if (sendExceptionLock.tryLock(SEND_EXCEPTION_LOCK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)) {
            try {
                level?.levelString?.let { putCustomData(CustomDataFields.LEVEL.key, it) }
                // Empty descriptions are skipped; a description such as timeout is sent as
                // -_timeout_-.
                description?.let { if (it.isNotEmpty()) putCustomData(CustomDataFields.DESCRIPTION.key, "-_${it}_-") }
                putCustomData(CustomDataFields.RETURN_CODE.key, "-_${flatToString(identifier)}_-")
                handleSilentException(exception)
                // Clears every field so values from this call do not ride along on the next
                // report.
                CustomDataFields.values().forEach { removeCustomData(it.key) }
            }finally {
                sendExceptionLock.unlock()
            }
        }else {
            Log.e("handleSilentException call ignored because the lock is still not available after ${SEND_EXCEPTION_LOCK_DEFAULT_TIMEOUT}ms")
        }
    }catch (e: Exception) {
        Log.e(e)
    }
}
