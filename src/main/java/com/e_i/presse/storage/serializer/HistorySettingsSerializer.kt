/*
 * Gson adapter writing a HistorySettings.Duration as its integer value and reading it back by
 * matching that value against each constant.
 */
package com.e_i.presse.storage.serializer

import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Stores a history duration by its value (1 or 2); an unknown value reads as SHORT.
 */
class HistorySettingsSerializer : JsonSerializer<HistorySettings.Duration>, JsonDeserializer<HistorySettings.Duration> {

    override fun serialize(src: HistorySettings.Duration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.value)

    /**
     * A number that matches no constant falls back to SHORT; an element that is not a number makes
     * asInt throw instead of falling back.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): HistorySettings.Duration =
        HistorySettings.Duration.values().firstOrNull { it.value == json.asInt } ?: HistorySettings.Duration.SHORT
}
