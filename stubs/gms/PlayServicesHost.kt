/*
 * Stand-in for the Google Play services host (the GMS app and its location service), which no device here has:
 * the service that the served play-services clients bind to (action
 * com.google.android.location.internal.GoogleLocationManagerService.START). As its broker it hands the location
 * service to the client; the location service answers the last location with the position the device has
 * (`location`) and accepts the other calls. Tests install it as a device's host.
 */
package gms

import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Parcel

class PlayServicesHost(var location: Location?) : Binder() {

    private val locationService = object : Binder() {
        init {
            attachInterface(null, "com.google.android.gms.location.internal.IGoogleLocationManagerService")
        }

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            reply?.writeNoException()
            if (code == GET_LAST_LOCATION) reply?.apply { writeInt(if (location == null) 0 else 1); location?.writeToParcel(this, 0) }
            return true
        }
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != GET_SERVICE) return super.onTransact(code, data, reply, flags)
        data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker")
        val callbacks = data.readStrongBinder()
        val post = Parcel.obtain()
        post.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks")
        post.writeInt(0) // status: success
        post.writeStrongBinder(locationService)
        post.writeInt(0) // no extras
        callbacks.transact(ON_POST_INIT_COMPLETE, post, null, IBinder.FLAG_ONEWAY)
        post.recycle()
        reply?.writeNoException()
        return true
    }

    private companion object {
        const val GET_SERVICE = 46
        const val ON_POST_INIT_COMPLETE = 1
        const val GET_LAST_LOCATION = 7
    }
}
