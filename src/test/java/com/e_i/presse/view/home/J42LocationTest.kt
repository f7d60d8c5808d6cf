package com.e_i.presse.view.home

import android.Manifest
import android.content.pm.PackageManager
import com.e_i.presse.view.launchHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J42: the home asks for the coarse location (LocationHelper); once the user grants it, the helper turns to the
 * location service (Play services, which this device lacks: no position comes, and the app goes on).
 */
@RunWith(RobolectricTestRunner::class)
class J42LocationTest {

    @Test
    fun j42HomeAsksForTheLocationAndGoesOnOnceGranted() {
        launchHome().use { controller ->
            val activity = controller.get()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())

            shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertFalse(activity.isFinishing)
        }
    }
}
