package com.ei.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.ei.EIApplication

/**
 * Accessibility state of the device.
 */
object AccessibilityUtils {

    /** True when a spoken-feedback service (touch exploration, e.g. TalkBack) is on. */
    @JvmStatic
    fun isEnabled(): Boolean {
        val manager = EIApplication.getResourcesContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
