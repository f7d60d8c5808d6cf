/*
 * Writes an HTTP exchange to the debug log in a fixed shape: a request line with its headers and
 * body, a response status line with its headers and body, or a single failure line. Header maps
 * from the connection are flattened into NAME: VALUE lines, dropping null keys and names that
 * start with an ignored prefix.
 */
package com.evdarix.reader.network

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection

class HttpRequestLogger {

    fun logRequest(request: HttpURLConnection, body: String) {
        val method = request.requestMethod
        log("--> $method ${request.url}")
        formatHeaders(request.requestProperties).forEach {
            log(it)
        }
        log(body)
        log("--> END $method")
    }

    @Throws(IOException::class)
    fun logResponse(request: HttpURLConnection, body: String) {
        // Reading responseCode can perform I/O on the connection and throw IOException.
        log("<-- HTTP ${request.responseCode} ${request.responseMessage}")
        formatHeaders(request.headerFields).forEach {
            log(it)
        }
        log(body)
        log("<-- END HTTP")
    }

    fun logError(throwable: Throwable) {
        log("<-- HTTP FAILED: ${throwable}")
    }

    // Returns headers formatted as list in which each element is formatted as "NAME: VALUE"
    private fun formatHeaders(headers: Map<out String?, Any?>): List<String> {
        // Merges headers ignoring headers from which we don't want to log values
        return headers
            .filterKeys { it != null }
            .filterKeys { !IGNORED_HEADERS_SUFFIXES.any { ignoredSuffix -> it!!.startsWith(ignoredSuffix) } }
            .map {
                // Header maps from the connection hold a list of values per name, while non-list
                // values print through toString.
                val valueIsList = it.value is List<*>
                if (valueIsList) {
                    val list = it.value as List<*>
                    val seperator = ", "
                    // A one-element list prints bare, so ["gzip"] becomes gzip, and longer lists
                    // are joined with a comma and a space.
                    val tmp = if (list.size == 1) {
                        list.first()
                    } else {
                        list.joinToString(seperator)
                    }
                    it.key + ": " + tmp
                } else {
                    it.key + ": " + it.value
                }
            }
    }

    private fun log(message: String) {
        Log.d("HttpRequestLogger", message)
    }

    companion object {
        private val IGNORED_HEADERS_SUFFIXES = listOf("X-Android")
    }
}
