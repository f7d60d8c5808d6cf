/*
 * Holds five shared Formatter objects that render a PhoneNumber with libphonenumber in NATIONAL or
 * INTERNATIONAL format. Three of them then strip characters from that text with a regex. None of
 * them reads the vararg args, and the input is cast with "as?", so a non-PhoneNumber obj passes a
 * null number to format.
 */
package com.ei.containers

import com.ei.containers.common.Formatter
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberFormattersContainer {

    companion object {

        val LOCAL_FORMATTER = object : Formatter {
            override fun format(obj: Any, vararg args: String): String? {
                return PhoneNumberUtil.getInstance().format((obj as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            }
        }

        val LOCAL_FORMATTER_ONLY_NUMBER = object : Formatter {
            override fun format(obj: Any, vararg args: String): String? {
                // National text such as "01 23 45 67 89" becomes "0123456789" once every non-digit
                // is removed.
                val localFormat = PhoneNumberUtil.getInstance().format((obj as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                return localFormat.replace("[^\\d]".toRegex(), "")
            }
        }

        val INTERNATIONAL_FORMATTER = object : Formatter {
            override fun format(obj: Any, vararg args: String): String? {
                return PhoneNumberUtil.getInstance().format((obj as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            }
        }

        val INTERNATIONAL_FORMATTER_ONLY_NUMBER_PLUS_PREFIX = object : Formatter {
            override fun format(obj: Any, vararg args: String): String? {
                // The regex keeps digits and "+", so "+33 1 23 45 67 89" becomes "+33123456789".
                val internationalFormat =
                        PhoneNumberUtil.getInstance().format((obj as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                return internationalFormat.replace("[^\\d+]".toRegex(), "")
            }
        }

        val INTERNATIONAL_FORMATTER_ONLY_NUMBER_00_PREFIX = object : Formatter {
            override fun format(obj: Any, vararg args: String): String? {
                // Shares the strip step above, then the leading "+" is swapped for "00": "+33 1 23
                // 45 67 89" becomes "0033123456789".
                val internationalFormat =
                        PhoneNumberUtil.getInstance().format((obj as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                return internationalFormat.replace("[^\\d+]".toRegex(), "").replace("+", "00")
            }
        }
    }
}
