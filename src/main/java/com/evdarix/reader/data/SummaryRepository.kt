/*
 * Loads a product's summary.json with Gson into a Summary.
 */
package com.evdarix.reader.data

import com.evdarix.foundation.Product
import com.evdarix.reader.data.model.Summary
import com.google.gson.Gson
import java.io.File
import java.io.IOException

class SummaryRepository {
    private val gson = Gson()

    /**
     * Reads summary/summary.json of the product.
     */
    @Throws(IOException::class)
    fun get(product: Product): Summary {
        val file = File("${product.uri.path}/summary/summary.json")
        return try {
            // Gson returns null for an empty file, which gives an empty Summary. A missing file
            // throws from readText and is not wrapped.
            gson.fromJson(file.readText(), Summary::class.java) ?: Summary()
        } catch (e: com.google.gson.JsonParseException) {
            throw IOException("Invalid summary ${file.path}", e)
        }
    }
}
