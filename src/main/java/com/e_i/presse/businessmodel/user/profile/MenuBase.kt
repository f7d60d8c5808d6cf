/*
 * Holds a menu entry's label and an enum of entry kinds parsed from text.
 */
package com.e_i.presse.businessmodel.user.profile

abstract class MenuBase(val label: String) {
    enum class Type {
        CUSTOMER_AREA, LINK, LOGOUT;

        companion object {
            /**
             * Matching is exact and case-sensitive, and any unlisted string yields null rather
             * than an exception.
             */
            fun parse(value: String): Type? {
                return when (value) {
                    "logout" -> LOGOUT
                    "link" -> LINK
                    "customerArea" -> CUSTOMER_AREA
                    else -> null
                }
            }
        }
    }
}
