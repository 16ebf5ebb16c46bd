/*
 * Wraps ConnectivityManager callbacks in a cold callbackFlow. Each collector first gets the
 * current status, then one emission for every default network gained or lost. The callback is
 * unregistered when collection stops.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

data class ConnectionStatus(val isConnected: Boolean)

/** Android's connectivity as a flow: the current state, then every change. */
class ConnectionMonitor(context: Context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Connected means the active network reports internet capability; having no active network
     * gives false.
     */
    private fun isConnected(): Boolean =
        manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    fun observeConnection(): Flow<ConnectionStatus> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(ConnectionStatus(true))
            }

            // Another network may still be active after one is lost, so the state is read again
            // rather than set to false.
            override fun onLost(network: Network) {
                trySend(ConnectionStatus(isConnected()))
            }
        }
        trySend(ConnectionStatus(isConnected()))
        manager.registerDefaultNetworkCallback(callback)
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }
}
