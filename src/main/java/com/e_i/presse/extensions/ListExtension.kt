package com.e_i.presse.extensions

/**
 * The first n elements (all of them when there are fewer).
 */
fun <T> List<T>._getFirstXElements(n: Int): List<T> = take(n.coerceAtLeast(0))
