/*
 * Gson adapter writing a ReadLaterState as its integer value and reading it back by matching that
 * value against each constant.
 */
package com.e_i.presse.storage.serializer

import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Stores a read-later state by its code (0 added, 1 deleted); an unknown code reads as ADDED.
 */
class ReadLaterSateSerializer : JsonSerializer<ReadLaterState>, JsonDeserializer<ReadLaterState> {

    override fun serialize(src: ReadLaterState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.value)

    /**
     * Only a number with no matching constant falls back to ADDED; an element that is not a number
     * makes asInt throw.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ReadLaterState =
        ReadLaterState.values().firstOrNull { it.value == json.asInt } ?: ReadLaterState.ADDED
}
