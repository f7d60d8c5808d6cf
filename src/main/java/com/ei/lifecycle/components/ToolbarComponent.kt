package com.ei.lifecycle.components

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Told of the activities' lifecycle to set up their toolbar; does nothing by itself.
 */
open class ToolbarComponent : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
