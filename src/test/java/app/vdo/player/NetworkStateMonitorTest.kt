package app.vdo.player

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkStateMonitorTest {
    @Test
    fun observerSeesTheConnectionGoAndComeBack() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val monitor = NetworkStateMonitor()
        monitor.connectivityManager = manager
        val seen = ArrayList<Boolean>()
        monitor.observeForever { seen.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, seen.first())

        val network = manager.activeNetwork!!
        val callbacks = shadowOf(manager).networkCallbacks
        assertEquals(1, callbacks.size)
        shadowOf(manager).setActiveNetworkInfo(null)
        callbacks.forEach { it.onLost(network) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, seen.last())

        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        callbacks.forEach { it.onAvailable(network) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, seen.last())
    }
}
