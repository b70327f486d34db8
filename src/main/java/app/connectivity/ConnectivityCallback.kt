package app.connectivity

import android.net.ConnectivityManager
import android.net.Network
import app.vdo.player.NetworkStateMonitor

/** Default-network callback of a NetworkStateMonitor: each change makes it read the state again. */
class ConnectivityCallback(val monitor: NetworkStateMonitor, val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        monitor.updateNetworkState()
    }

    override fun onLost(network: Network) {
        monitor.updateNetworkState()
    }
}
