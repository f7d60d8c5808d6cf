/*
 * Each callback passes its arguments straight to toolbarComponent and returns its result; the
 * manager keeps no other state, so events reach whichever component the field holds when they
 * arrive.
 */
package com.ei.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ei.lifecycle.components.ToolbarComponent

/**
 * Registered with the Application: hands every activity lifecycle event to its components.
 */
open class LifecycleComponentsManager : Application.ActivityLifecycleCallbacks {

    /**
     * Open and settable, so it can be swapped for another ToolbarComponent; the default one does
     * nothing by itself, and a replaced component gets no further events.
     */
    open var toolbarComponent: ToolbarComponent = ToolbarComponent()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        toolbarComponent.onActivityCreated(activity, savedInstanceState)

    override fun onActivityStarted(activity: Activity) = toolbarComponent.onActivityStarted(activity)

    override fun onActivityResumed(activity: Activity) = toolbarComponent.onActivityResumed(activity)

    override fun onActivityPaused(activity: Activity) = toolbarComponent.onActivityPaused(activity)

    override fun onActivityStopped(activity: Activity) = toolbarComponent.onActivityStopped(activity)

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        toolbarComponent.onActivitySaveInstanceState(activity, outState)

    override fun onActivityDestroyed(activity: Activity) = toolbarComponent.onActivityDestroyed(activity)
}
