/*
 * Sends JSON-RPC 2.0 calls over HTTPS and delivers a decoded Result to a callback on the main
 * thread. Each post runs on BackgroundExecutor, where it merges point-of-sale and auth fields into
 * the caller's params, logs a masked copy of the body through HttpRequestLogger, writes the body,
 * and then reads either the error stream or the input stream. Any throwable is logged and turned
 * into Result.failure, and the connection is closed in every case.
 */
package com.evdarix.reader.network

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.reflect.KClass

class DefaultApiV4 internal constructor(
  private val httpRequestLogger: HttpRequestLogger,
  private val pointOfSaleMid: String,
  private val basicAuth: String,
  private val businessMid: String,
  private val baseURL: String = "https://api.reader.example/4.0/"
) : ApiV4 {

  private val gson = GsonBuilder().create()
  private val streamReaderWriter = StreamReaderWriter()
  private val backgroundExecutor = BackgroundExecutor()

  override fun<T : Any> post(
    type: KClass<T>,
    service: String,
    method: String,
    params: Map<String, Any>,
    completion: (Result<T>) -> Unit
  ) {
    backgroundExecutor.execute({
      var connection: HttpsURLConnection? = null
      try {
        // Build request URI
        val uri = Uri.parse(baseURL)
          .buildUpon()
          .appendPath(service)
          .build()

        // Build json request
        val id = UUID.randomUUID().toString()
        // Copies params so the caller's map is left untouched, and overwrites any caller keys
        // named point_of_sale or auth.
        val appParams = params.toMutableMap()
        appParams["point_of_sale"] = pointOfSaleMid
        appParams["auth"] = mapOf("basic_auth" to basicAuth, "business" to businessMid)
        val json = mapOf("jsonrpc" to "2.0", "method" to method, "params" to appParams, "id" to id)
        val requestBody = gson.toJson(json)

        // Setup connection
        connection = (URL(uri.toString()).openConnection() as HttpsURLConnection).apply {
          readTimeout = TIMEOUT_READ
          connectTimeout = TIMEOUT_CONNECT
          requestMethod = "POST"
          setRequestProperty("Content-Type", "application/json")
          // Uses the byte length of the body rather than its character count, because the header
          // counts bytes.
          val size = requestBody.toByteArray().size.toString()
          setRequestProperty("Content-Length", size)
          useCaches = false
          doInput = true
          doOutput = true
        }

        // Send request, logging it without the basic auth credentials
        val loggedParams = appParams.toMutableMap()
        loggedParams["auth"] = mapOf("basic_auth" to "***", "business" to businessMid)
        val loggedBody = gson.toJson(mapOf("jsonrpc" to "2.0", "method" to method, "params" to loggedParams, "id" to id))
        httpRequestLogger.logRequest(connection, loggedBody)

        streamReaderWriter.write(connection.outputStream, requestBody)

        // Get response
        val responseCode = connection.responseCode
        // Codes 200 through 399 are read from inputStream. Any other code, such as 404, reads
        // errorStream and throws with that body, which the catch below turns into a failure.
        val readable = responseCode in 200..399

        if (!readable) {
          val errorResponse = streamReaderWriter.read(connection.errorStream)
          httpRequestLogger.logResponse(connection, errorResponse)
          throw Exception(errorResponse)
        } else {
          val inputResponse = streamReaderWriter.read(connection.inputStream)
          httpRequestLogger.logResponse(connection, inputResponse)
          // Parses the body into the requested class, and a parse error also lands in the catch
          // below.
          gson.fromJson(inputResponse, type.java).let {
            return@execute Result.success(it)
          }
        }
      } catch (exception: Throwable) {
        httpRequestLogger.logError(exception)
        return@execute Result.failure(exception)
      } finally {
        connection?.disconnect()
      }
    }, {
      completion.invoke(it)
    })
  }

  companion object {
    /**
     * Both timeouts are three seconds, converted to milliseconds as the Int that the connection
     * expects.
     */
    private val TIMEOUT_READ = TimeUnit.SECONDS.toMillis(3).toInt()
    private val TIMEOUT_CONNECT = TimeUnit.SECONDS.toMillis(3).toInt()
  }
}
