package com.evdarix.reader.network

import kotlin.reflect.KClass

/**
 * JSON-RPC client of the reader backend.
 */
interface ApiV4 {
    fun <T : Any> post(type: KClass<T>, service: String, method: String, params: Map<String, Any>, completion: (Result<T>) -> Unit)
}
