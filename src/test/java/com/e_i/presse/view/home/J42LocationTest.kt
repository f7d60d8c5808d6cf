/*
 * Checks that the home asks only for coarse location and, once it is granted, stores the device
 * position in SessionData. installPlayServicesHost must run before launchHome. It installs the
 * Play services and Play Store packages and enables the network provider. It also binds the
 * location service intent to a PlayServicesHost holding the given Location, so the client that
 * connects after the grant reads that position.
 */
package com.e_i.presse.view.home

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.location.Location
import android.location.LocationManager
import com.e_i.presse.SessionData
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.gms.common.GoogleApiAvailabilityLight
import gms.PlayServicesHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J42: the home asks for the coarse location (LocationHelper); once the user grants it, the helper's location
 * client connects to the device's Play services host (the stand-in gms.PlayServicesHost) and stores the position
 * the device has.
 */
@RunWith(RobolectricTestRunner::class)
class J42LocationTest {

    @Test
    fun j42HomeAsksForTheLocationAndStoresThePositionOnceGranted() {
        // Both coordinates are checked later against these exact values, the longitude with a
        // delta of 0.0.
        installPlayServicesHost(Location("fused").apply { latitude = 45.5017; longitude = -73.5673 })
        launchHome().use { controller ->
            val activity = controller.get()
            // lastRequestedPermission returns the request the activity made while launching;
            // exactly one permission is expected.
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())

            // Granting in the shadow application does not call the activity back, so the result is
            // delivered by hand below with the same request code and permission array.
            shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            // The position arrives asynchronously once the client has connected, so latitude is
            // polled. Longitude is then read once.
            check(waitFor { SessionData.lastKnownLocation?.latitude == 45.5017 })
            assertEquals(-73.5673, SessionData.lastKnownLocation!!.longitude, 0.0)
        }
    }

    /** The device's Play services and Play Store (signed with the certificate the served library trusts), network location on. */
    private fun installPlayServicesHost(location: Location) {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The certificate bytes are read by reflection from the Play services library's own
        // classes, so the packages installed below carry the signature that library checks
        // against.
        val certificate = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzf").apply { isAccessible = true }
            .invoke(Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zzc").apply { isAccessible = true }.get(null)) as ByteArray
        for (name in listOf("com.google.android.gms", "com.android.vending")) shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            // The version code is the one the client library declares, so its availability check
            // finds a recent enough Play services.
            versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
        })
        // Coarse location depends on the network provider, which is switched on in the shadow
        // LocationManager.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Binding to this action in the com.google.android.gms package is answered with the given
        // component name and a PlayServicesHost serving the position.
        val start = Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage("com.google.android.gms")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, ComponentName("com.google.android.gms", "LocationService"), PlayServicesHost(location))
    }
}
