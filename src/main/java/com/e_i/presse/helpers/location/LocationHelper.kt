/*
 * Gets the device's coarse location through a Google Play services GoogleApiClient. It publishes
 * locations to locationLiveData and to SessionData, and one-shot State events to stateLiveData.
 * requestLastKnownPosition runs a chain in order: location permission, then client connection,
 * then enabled providers, then location. When a step is missing, it asks for it and returns.
 * onRequestPermissionsResult and the replacement onConnected callback call
 * requestLastKnownPosition again, so the chain resumes at the next step.
 */
package com.e_i.presse.helpers.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.SessionData
import com.e_i.presse.core.view.Event
import com.ei.utils.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationHelper(context: Context) : GoogleApiClient.OnConnectionFailedListener {

    private lateinit var client: GoogleApiClient

    val locationLiveData: MutableLiveData<Location> = MutableLiveData()

    val stateLiveData: MutableLiveData<Event<State>> = MutableLiveData()

    private val locationRequest: LocationRequest

    private val locationCallback: LocationCallback

    /**
     * The initial callbacks only reconnect after a service disconnect. requestLastKnownPosition
     * replaces them with ones that resume the request.
     */
    private var connectionCallbacks: GoogleApiClient.ConnectionCallbacks = object : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(bundle: Bundle?) {
            // nothing to do
        }

        override fun onConnectionSuspended(cause: Int) {
            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) client.connect()
        }
    }

    /**
     * Both the GPS and network providers must be on. A null activity or a missing LocationManager
     * counts as enabled, while an exception from the provider check counts as disabled.
     */
    private fun areLocationServicesEnabled(activity: Activity?): Boolean {
        return if (activity != null && activity.getSystemService(Context.LOCATION_SERVICE) is LocationManager) {
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            try {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ignored: Exception) {
                false
            }
        } else true
    }

    companion object {
        private const val LOCATION_REQUEST_CODE = 404
        /**
         * 120000 ms is two minutes. It is applied to the request on each location call.
         */
        private const val EXPIRATION_DURATION_MILLISECONDS = 120000L  // two (2) minutes
    }

    init {
        // The client is only built here; the first connect happens in requestLastKnownPosition.
        client = GoogleApiClient.Builder(context)
            .addConnectionCallbacks(connectionCallbacks)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                storeLocation(result.lastLocation)
            }
        }

        // The request asks for at most five updates at balanced power accuracy.
        locationRequest = LocationRequest.create().setNumUpdates(5).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    }

    /**
     * A null location is ignored, so neither the LiveData nor the session value is cleared.
     */
    private fun storeLocation(newLocation: Location?) {
        newLocation?.let {
            locationLiveData.postValue(it)
            SessionData.lastKnownLocation = it
        }
    }

    /**
     * Returns null when there is no activity.
     */
    fun launchIntentForLocationSettings(activity: Activity?): Unit? =
        activity?.run { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.e("failed")
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, grantResults: IntArray) {
        // The chain continues only for this helper's request code with exactly one granted result.
        // A denial posts no state.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            requestLastKnownPosition(activity)
    }

    fun requestLastKnownPosition(activity: Activity?) {
        activity?.also {
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    stateLiveData.postValue(Event(State.PERMISSION_RATIONALE))
                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(it)
                }
            } else {
                // stuff requires google api connected
                if (!client.isConnected) {
                    // The old callbacks are unregistered first so that only one onConnected
                    // resumes the request. The new one keeps a reference to this activity until it
                    // is replaced.
                    client.unregisterConnectionCallbacks(connectionCallbacks)
                    connectionCallbacks = object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(bundle: Bundle?) {
                            requestLastKnownPosition(it)
                        }

                        override fun onConnectionSuspended(cause: Int) {
                            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) client.connect()
                        }
                    }

                    client.registerConnectionCallbacks(connectionCallbacks)

                    // While a connection is in progress, the registered callback fires when it
                    // completes, so connect is not called twice.
                    if (!client.isConnecting)
                        client.connect()
                } else {
                    if (!areLocationServicesEnabled(it)) {
                        // No location is requested while providers are off. The observer can offer
                        // launchIntentForLocationSettings.
                        stateLiveData.postValue(Event(State.LOCATION_DEACTIVATED))
                    } else {
                        stateLiveData.postValue(Event(State.RUNNING))
                        LocationServices.FusedLocationApi.apply {
                            // RUNNING is posted before any location arrives. A null last location
                            // is skipped by storeLocation.
                            storeLocation(getLastLocation(client))
                            locationRequest.setExpirationDuration(EXPIRATION_DURATION_MILLISECONDS)
                            // Updates are delivered on the main looper and each one goes through
                            // storeLocation.
                            requestLocationUpdates(client, locationRequest, locationCallback, Looper.getMainLooper())
                        }
                    }
                }
            }
        }
    }

    fun requestPermissions(activity: Activity?) {
        activity?.apply {
            // The result goes to the activity. The chain resumes only if the activity forwards it
            // to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST_CODE)
        }
    }

    enum class State {
        RUNNING,
        PERMISSION_RATIONALE,
        LOCATION_DEACTIVATED
    }
}
