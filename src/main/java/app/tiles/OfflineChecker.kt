/*
 * Treats the device as offline whenever ConnectivityChecker reports no connection.
 */
package app.tiles

import android.content.Context
import app.network.ConnectivityChecker

object OfflineChecker {

    fun isOffline(ctx: Context) = !ConnectivityChecker.isConnected(ctx)
}
