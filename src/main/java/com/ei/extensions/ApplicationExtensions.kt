package com.ei.extensions

import androidx.annotation.StringRes
import com.ei.EIApplication

/** The running EIApplication. */
fun getEiApplication(): EIApplication = EIApplication.getApplication()

/** A string of the application's resources. */
fun getAppString(@StringRes resId: Int): String = EIApplication.getResourcesContext().getString(resId)
