/*
 * Date helpers built on the default-time-zone Calendar: adding hours, minutes or days, testing
 * whether two dates share a day or a month, and truncating a date to midnight. Each one returns a
 * new Date and leaves the receiver unchanged.
 */
package com.e_i.presse.core.extensions

import java.util.Calendar
import java.util.Date

fun Date._addHours(hours: Int): Date = _addTime(this, Calendar.HOUR, hours)

fun Date._addMinutes(minutes: Int): Date = _addTime(this, Calendar.MINUTE, minutes)

fun Date._addDays(days: Int): Date = _addTime(this, Calendar.DAY_OF_MONTH, days)

/**
 * Negative values move back in time, and Calendar.add carries overflow into larger fields, so
 * adding 25 hours moves one day and one hour ahead.
 */
private fun _addTime(date: Date, type: Int, value: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    calendar.add(type, value)
    return calendar.time
}

fun Date._isSameDay(otherDate: Date): Boolean = _isSamePeriod(this, Calendar.DAY_OF_YEAR, otherDate)

fun Date._isSameMonth(otherDate: Date): Boolean = _isSamePeriod(this, Calendar.MONTH, otherDate)

/**
 * The year is checked too, so 1 March in two different years counts as neither the same day nor
 * the same month.
 */
private fun _isSamePeriod(date: Date, comparePeriod: Int, otherDate: Date): Boolean {
    return if (date == otherDate) {
        true
    } else {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val otherCalendar = Calendar.getInstance()
        otherCalendar.time = otherDate
        (calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR)
                && calendar.get(comparePeriod) == otherCalendar.get(comparePeriod))
    }
}

fun Date._getMidnightDate(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}
