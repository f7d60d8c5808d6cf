package com.ei.containers.date.parser

import com.ei.containers.Date
import java.util.Calendar

/**
 * Parses dates written as day and month separated by a point.
 *
 * @see YYYYMMDDSeparatorPointParser
 */
class MMDDSeparatorPointParser : DateParser() {

    override val pattern = "dd.MM"

    /**
     * Parse a string date to a Date object.
     * @param value expected to be a string.
     * @return the parsed date, completed with the current year when only day and month are given.
     */
    override fun parse(value: String?): Date? {

        val nowYear: Int = Calendar.getInstance().get(Calendar.YEAR)
        val year = ".$nowYear"
        // This allows days 00 to 31 and months 01 to 12 without checking days per month. A value
        // such as "31.02" is left for the full-date parser to judge.
        val regex = Regex("^([0-2][0-9]|3[0-1])\\.(0[1-9]|1[0-2])")

        // If the date value contains only DD.MM add current year.
        return if (value != null && (value.length == pattern.length) && (value.matches(regex))) {
            // For example, "14.07" becomes "14.07." plus the current year, read at call time. Any
            // other input goes to the base parser.
            YYYYMMDDSeparatorPointParser().parse(value + year)
        } else {
            super.parse(value)
        }
    }
}
