package com.e_i.presse.extensions

import com.ei.utils.EiCookieManager

/**
 * Writes the session cookies to storage now.
 */
fun EiCookieManager._flush() = flush()
