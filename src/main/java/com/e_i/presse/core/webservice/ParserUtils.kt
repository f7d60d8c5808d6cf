package com.e_i.presse.core.webservice

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers of the JSON deserializers. Dates are ISO: "yyyy-MM-dd'T'HH:mm:ss" (with time) and "yyyy-MM-dd" (date
 * only); the "in line" dates also take "/Date(ms)/" or epoch milliseconds.
 */
object ParserUtils {

    private const val DATE_WITH_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
    private const val DATE_PATTERN = "yyyy-MM-dd"
    private val IN_LINE_DATE = Regex("""^/?Date\((-?\d+)[^)]*\)/?$|^(-?\d+)$""")

    /** True when the object holds the key with a value other than JSON null. */
    @JvmStatic
    fun checkPresenceAndNotNullValue(jsonObject: JsonObject?, key: String): Boolean =
            jsonObject != null && jsonObject.has(key) && !jsonObject.get(key).isJsonNull

    @JvmName("hasNotNullValue")
    fun JsonObject.checkPresenceAndNotNullValue(key: String): Boolean = checkPresenceAndNotNullValue(this, key)

    /** Each element of a JSON array through the context; null results are left out, a non-array gives []. */
    @JvmStatic
    fun <T> deserializeList(context: JsonDeserializationContext?, jsonElement: JsonElement?, clazz: Class<out T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (context != null && jsonElement != null && jsonElement.isJsonArray) {
            jsonElement.asJsonArray.forEach { item ->
                if (!item.isJsonNull) context.deserialize<T>(item, clazz)?.let { list.add(it) }
            }
        }
        return list
    }

    @JvmStatic
    fun <T> deserializeObject(context: JsonDeserializationContext?, jsonElement: JsonElement?, clazz: Class<T>): T? =
            if (context == null || jsonElement == null || jsonElement.isJsonNull) null else context.deserialize<T>(jsonElement, clazz)

    private fun format(pattern: String, utc: Boolean = false) = SimpleDateFormat(pattern, Locale.US).apply {
        isLenient = false
        if (utc) timeZone = TimeZone.getTimeZone("UTC")
    }

    private fun parse(pattern: String, value: String?, utc: Boolean = false): Date? {
        if (value.isNullOrBlank()) return null
        return try {
            format(pattern, utc).parse(value.trim())
        } catch (e: ParseException) {
            null
        }
    }

    /** A date only ("yyyy-MM-dd"); anything after the date (a time) is ignored. Null when it cannot be read. */
    @JvmStatic
    fun parseDate(value: String?): Date? = parse(DATE_PATTERN, value)

    /** A date with time ("yyyy-MM-dd'T'HH:mm:ss"), or a date only. Null when it cannot be read. */
    @JvmStatic
    fun parseDateWithTime(value: String?): Date? = parse(DATE_WITH_TIME_PATTERN, value) ?: parseDate(value)

    @JvmStatic
    fun formatDateWithTime(date: Date): String = format(DATE_WITH_TIME_PATTERN).format(date)

    /** "/Date(ms)/", epoch milliseconds, or an ISO date with time. */
    @JvmStatic
    fun parseDateInLine(value: String): Date? = parseInLine(value, false)

    /** As parseDateInLine, an ISO value being read in UTC. */
    @JvmStatic
    fun parseDateInLineUtc(value: String): Date? = parseInLine(value, true)

    private fun parseInLine(value: String, utc: Boolean): Date? {
        IN_LINE_DATE.find(value.trim())?.let { match ->
            return Date((match.groupValues[1].ifEmpty { match.groupValues[2] }).toLong())
        }
        return parse(DATE_WITH_TIME_PATTERN, value, utc) ?: parse(DATE_PATTERN, value, utc)
    }
}
