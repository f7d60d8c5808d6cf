package com.e_i.presse.core.utils

object StringUtils {

    /**
     * True for null and for "".
     */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
