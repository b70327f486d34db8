package sdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkManager
import app.download3.VdoDownloadManager
import com.ralronia.aegis.VdoCrashlytics
import db.DatabaseHelper
import storage.PlaybackDatabase
import offline.DownloadCacheProvider
import java.util.concurrent.Executor
import stubs.AnalyticsServer
import stubs.LicenceServer
import stubs.PlayerMetaServer

/** Fresh SDK singletons and a WorkManager that runs its work at once, for each Robolectric test. */
object SdkTestEnv {
    fun reset(context: Context) {
        VdoDownloadManager.instance = null
        clearStatic(DatabaseHelper::class.java, "instance")
        clearStatic(DownloadCacheProvider::class.java, "cache")
        clearStatic(PlaybackDatabase::class.java, "instance")
        clearStatic(VdoCrashlytics::class.java, "vdoCrashlytics")
        val impl = Class.forName("androidx.work.impl.WorkManagerImpl")
        clearStatic(impl, "sDelegatedInstance")
        clearStatic(impl, "sDefaultInstance")
        // Robolectric's network is connected but not validated, which media3's download
        // requirements ask for.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Robolectric leaves ApplicationInfo.processName unset once the manifest has application
        // meta-data (the Cast options provider); WorkManager would take this for a secondary
        // process and schedule nothing, so the default process is named.
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executor { it.run() })
            .setDefaultProcessName(context.packageName).build())
    }

    private fun clearStatic(type: Class<*>, name: String) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }

    /** Runs [condition] until it holds, letting the main looper and the SDK's threads work meanwhile. */
    fun waitFor(what: String = "a condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}

/** The player's stand-ins on loopback (licence, metadata, analytics), with the SDK's settings pointed at them. */
class PlayerStandIns {
    val licence: LicenceServer = LicenceServer.start(0)
    val meta: PlayerMetaServer = PlayerMetaServer.start(0, licence.baseUrl())
    val analytics: AnalyticsServer = AnalyticsServer.start(0)

    init {
        System.setProperty("aegis.meta.base", meta.baseUrl())
        System.setProperty("aegis.analytics.base", analytics.baseUrl())
    }

    fun stop() {
        meta.stop(); licence.stop(); analytics.stop()
    }
}
