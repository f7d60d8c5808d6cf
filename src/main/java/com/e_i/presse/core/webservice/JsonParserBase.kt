package com.e_i.presse.core.webservice

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.Reader

/**
 * Parses a JSON webservice's response into its response class with Gson (createGson registers the deserializers).
 */
abstract class JsonParserBase<R : Any> {

    private var gson: Gson? = null

    lateinit var webServiceResponse: R

    open fun createGson(): Gson = Gson()

    open fun getGson(): Gson = gson ?: createGson().also { gson = it }

    abstract fun getWSResponseClass(): Class<R>

    /** Throws JsonParseException (or another exception) when the response cannot be read. */
    fun parse(reader: Reader) {
        webServiceResponse = getGson().fromJson(reader, getWSResponseClass()) ?: throw JsonParseException("Empty response")
    }
}
