/*
 * Gson adapter that writes a Date as a string in the pattern MM/dd/yyyy HH:mm:ss in UTC and reads
 * that pattern back. When the text does not match, parsing falls back to a plain Gson instance, so
 * dates in Gson's default form are still accepted.
 */
package com.e_i.presse.storage.serializer

import com.ei.EIApplication
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Serializer to deal with specific date format.
 */
class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {

  override fun deserialize(json : JsonElement, typeOfT : Type, context : JsonDeserializationContext) : Date {
    return try {
      // Only a ParseException triggers the fallback; exceptions thrown by getAsString or by the
      // fallback itself propagate to the caller.
      FORMAT.get()!!.parse(json.getAsString())!!
    }
    catch (e : ParseException) {
      Gson().fromJson(json, Date::class.java)!!
    }
  }

  override fun serialize(src : Date, typeOfSrc : Type, context : JsonSerializationContext) : JsonElement {
    return JsonPrimitive(FORMAT.get()!!.format(src))
  }

  companion object {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance, built on first
     * use with the app locale and UTC.
     */
    private val FORMAT : ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
      public override fun initialValue() : DateFormat {
        val dateFormat : DateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", EIApplication.getLocale())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat
      }
    }
  }
}
