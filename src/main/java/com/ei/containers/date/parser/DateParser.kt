package com.ei.containers.date.parser

import com.ei.EIApplication
import com.ei.containers.Date
import java.text.ParsePosition
import java.text.SimpleDateFormat

/**
 * Reads dates written with [pattern] (SimpleDateFormat). The whole text must match and the date
 * must exist: "31.02.2020" gives null.
 */
abstract class DateParser {

    abstract val pattern: String

    open fun parse(value: String?): Date? {
        if (value == null) return null
        val format = SimpleDateFormat(pattern, EIApplication.getLocale()).apply { isLenient = false }
        val position = ParsePosition(0)
        val date = format.parse(value, position)
        return if (date != null && position.index == value.length) Date(date) else null
    }
}
