package com.e_i.presse.helpers

import org.robolectric.shadows.ShadowLooper

/** Lets the main looper and the background executors run until the condition holds (5 s at most). */
fun waitUntil(condition: () -> Boolean): Boolean {
    repeat(500) {
        ShadowLooper.idleMainLooper()
        if (condition()) return true
        Thread.sleep(10)
    }
    return false
}
