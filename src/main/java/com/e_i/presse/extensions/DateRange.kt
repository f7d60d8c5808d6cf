package com.e_i.presse.extensions

import java.util.Date

/** True when date lies between start and end (bounds included); a null bound leaves that side open. */
fun _isInRange(date: Date, start: Date?, end: Date?): Boolean = date._isInRange(start, end)
