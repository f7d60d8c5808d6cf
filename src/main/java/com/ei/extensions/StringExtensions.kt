package com.ei.extensions

/** The UTF-8 bytes of this string in lower-case hexadecimal, e.g. "A/" gives "412f". */
fun String.toHex(): String = toByteArray(Charsets.UTF_8).joinToString("") { "%02x".format(it.toInt() and 0xff) }
