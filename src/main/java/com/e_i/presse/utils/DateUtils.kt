package com.e_i.presse.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Utility class for operations linked to dates.
 */
object DateUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private val UTC_DATE_FORMAT = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat {
            val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat
        }
    }

    /**
     * Formats the date as MM/dd/yyyy in UTC.
     */
    fun getDateUtcFormat(date: Date): String {
        return UTC_DATE_FORMAT.get()!!
                .format(date)
    }
}
