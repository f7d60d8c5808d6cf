/*
 * Formats Date values into fixed text patterns and parses one of them back. Each pattern has one
 * SimpleDateFormat per thread, held in a ThreadLocal because SimpleDateFormat keeps mutable state
 * and cannot be shared across threads. Every formatter uses the application locale. Formatters
 * whose names mention UTC set the UTC time zone; the rest use the default time zone, so the same
 * Date can show a different day depending on which method is called. Formatting methods return an
 * empty string, or null where the input may be null. The parse method returns null and logs when
 * the input does not match.
 */
package com.e_i.presse.view.utils

import com.ei.EIApplication
import com.ei.utils.Log

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateToStringUtils {

    // Date

    private val DATE_FORMAT = object : ThreadLocal<DateFormat>() {
        // initialValue runs on a thread's first get, so the locale is read once per thread; a
        // later locale change does not reach formatters that already exist.
        override fun initialValue(): DateFormat = SimpleDateFormat("dd MMM yyyy", EIApplication.getLocale())
    }

    /**
     * Two-digit day and month with a four-digit year, separated by slashes, in the default time
     * zone.
     */
    private val DATE_FORMAT_SLASH = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = SimpleDateFormat("dd/MM/yyyy", EIApplication.getLocale())
    }

    private val DATE_FORMAT_FULL_MONTH = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat =
            SimpleDateFormat("dd MMMM yyyy", EIApplication.getLocale())
    }

    /**
     * The quoted 'à' is emitted as literal text between the date and the 24-hour time.
     */
    private val DATE_AND_HOUR = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = SimpleDateFormat("dd MMM yyyy 'à' HH:mm", EIApplication.getLocale())
    }

    /**
     * Full month name, then the hour, a literal h and the minutes, as in 14h05.
     */
    private val DAY_DATE_AND_HOUR = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat =
            SimpleDateFormat("dd MMMM yyyy 'à' HH'h'mm", EIApplication.getLocale())
    }

    /**
     * TIME_ONLY and TIME_FORMAT use the same 24-hour pattern and give identical output.
     */
    private val TIME_ONLY = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = SimpleDateFormat("HH':'mm", EIApplication.getLocale())
    }

    private val TIME_FORMAT = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = SimpleDateFormat("HH':'mm", EIApplication.getLocale())
    }

    /**
     * Full day name, day of month without padding, full month name and year, all computed in UTC.
     */
    private val DATE_WITH_DAY_NAME_UTC_FORMAT = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("EEEE d MMMM yyyy", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    private val DATE_WITH_DAY_NAME_NO_YEAR_UTC_FORMAT = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("EEEE d MMMM", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    /**
     * Shared by getLightDateUtcFormat and parseLightDateUtcFormat, so formatting and parsing agree
     * on both the pattern and the UTC zone.
     */
    private val LIGHT_DATE_UTC_FORMAT = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("dd/MM/yyyy", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    /**
     * EE gives the abbreviated day name in the application locale, followed by the slash date in
     * the default time zone.
     */
    private val LIGHT_DATE_WITH_DAY_NAME_FORMAT = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = SimpleDateFormat("EE dd/MM/yyyy", EIApplication.getLocale())
    }

    private val DATE_WITH_MONTH_NAME_AND_YEAR_UTC_FORMAT = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("MMMM yyyy", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    /**
     * Eight digits, year first, so the strings sort in date order.
     */
    private val COMPACT_DATE_UTC_FORMAT = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("yyyyMMdd", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    private val COMPACT_DATE_UTC_FORMAT_WITH_SLASH = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("yyyy/MM/dd", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    private val COMPACT_DATE_UTC_FORMAT_WITH_DASH = object : ThreadLocal<SimpleDateFormat>() {

        override fun initialValue(): SimpleDateFormat {
            val dateFormatResult = SimpleDateFormat("yyyy-MM-dd", EIApplication.getLocale())
            dateFormatResult.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormatResult
        }
    }

    /**
     * get() is backed by initialValue, so the elvis fallback applies only if a null formatter is
     * returned.
     */
    fun getCompactDateUtcFormat(date: Date): String {
        val compactDateString = COMPACT_DATE_UTC_FORMAT.get()?.format(date)
        return compactDateString ?: ""
    }

    fun getCompactDateUtcWithDashFormat(date: Date): String {
        val compactDateString = COMPACT_DATE_UTC_FORMAT_WITH_DASH.get()?.format(date)
        return compactDateString ?: ""
    }

    fun getCompactDateUtcWithSlashFormat(date: Date): String {
        val compactDateString = COMPACT_DATE_UTC_FORMAT_WITH_SLASH.get()?.format(date)
        return compactDateString ?: ""
    }

    /**
     * orEmpty plays the same fallback role as the elvis operator in the methods above.
     */
    fun getDateString(date: Date): String = DATE_FORMAT.get()?.format(date).orEmpty()

    fun getDateWithDayMonthDayAndHour(date: Date): String = DAY_DATE_AND_HOUR.get()?.format(date).orEmpty()

    fun getDateWithDayNameNoYearUtcFormat(date: Date): String {
        val dateWithDayNameNoYearString = DATE_WITH_DAY_NAME_NO_YEAR_UTC_FORMAT.get()?.format(date)
        return dateWithDayNameNoYearString ?: ""
    }

    fun getDateWithDayNameUtcFormat(date: Date): String {
        val dateWithDayNameString = DATE_WITH_DAY_NAME_UTC_FORMAT.get()?.format(date)
        return dateWithDayNameString ?: ""
    }

    fun getDateWithMonth(date: Date): String {
        val dateWithMonthString = DATE_FORMAT_FULL_MONTH.get()?.format(date)
        return dateWithMonthString ?: ""
    }

    /**
     * Unlike the non-null variants, a null date gives null here rather than an empty string.
     */
    fun getDateWithMonthDayAndHour(date: Date?): String? = date?.let { DATE_AND_HOUR.get()?.format(date) }

    fun getLightDateUtcFormat(date: Date?): String? = date?.let { LIGHT_DATE_UTC_FORMAT.get()?.format(date) }

    fun getLightDateWithDayNameFormat(date: Date) = LIGHT_DATE_WITH_DAY_NAME_FORMAT.get()?.format(date).orEmpty()

    fun getLocalStandardFormat(date: Date): String = DATE_FORMAT_SLASH.get()?.format(date).orEmpty()

    fun getMonthNameAndYear(date: Date): String {
        val monthNameAndYear = DATE_WITH_MONTH_NAME_AND_YEAR_UTC_FORMAT.get()?.format(date)
        return monthNameAndYear ?: ""
    }

    fun getTimeOnly(date: Date?): String? = date?.let { TIME_ONLY.get()?.format(date) }

    fun getTimeString(date: Date): String = TIME_FORMAT.get()?.format(date).orEmpty()

    /**
     * Null and empty strings skip parsing and give null directly.
     */
    fun parseLightDateUtcFormat(dateString: String?): Date? =
            dateString.takeIf { !it.isNullOrEmpty() }
                    ?.let {
                        // SimpleDateFormat is lenient by default, so out-of-range fields such as
                        // month 13 roll over instead of throwing. Parsing also starts at the
                        // beginning of the text and can ignore trailing characters, so only a
                        // prefix that does not fit the pattern reaches the catch.
                        try {
                            LIGHT_DATE_UTC_FORMAT.get()?.parse(it)
                        } catch (e: ParseException) {
                            // The rejected text is logged and the caller receives null.
                            Log.e("Date not matching format: $it with exception: ${e.message}")
                            null
                        }
                    }

}
