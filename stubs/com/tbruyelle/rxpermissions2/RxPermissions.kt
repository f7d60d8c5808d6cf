package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/**
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served): answers each
 * permission from the Android permission state of the activity's application, without a dialog.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /** One Permission per name, in order, granted when the application holds it. */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.fromIterable(permissions.map {
            Permission(it, ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED)
        })
}
