package app.vdo.player

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import app.connectivity.ConnectivityCallback

/**
 * Publishes whether the device is connected, and whether the active network uses cellular or Wi-Fi
 * or offers internet access.
 */
class NetworkStateMonitor : LiveData<Boolean>() {

    /**
     * Must be assigned before g runs; an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkCallback: ConnectivityCallback

    override fun onActive() {
        // The current state is read before registering, so a value exists even if no callback
        // arrives.
        updateNetworkState()
        networkCallback = ConnectivityCallback(this, 3)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    fun updateNetworkState() {
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        postValue(activeNetworkInfo != null && activeNetworkInfo.isConnected);
        val network = connectivityManager.activeNetwork;
        // With an active network, a second result follows: true for cellular or Wi-Fi transport,
        // or for any other transport that offers internet access, such as Ethernet.
        if (network != null) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            postValue(
                networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            )
        }
    }
}
