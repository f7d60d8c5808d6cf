package com.e_i.presse.extensions

import java.util.Date

/** True when this date lies between start and end (bounds included); a null bound leaves that side open. */
fun Date._isInRange(start: Date?, end: Date?): Boolean = (start == null || !before(start)) && (end == null || !after(end))
