package sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ralronia.aegis.VdoCrashlytics
import com.ralronia.aegis.workers.CrashLogSyncer
import db.DatabaseHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import stubs.StatsServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashSyncJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val stats = StatsServer()
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        SdkTestEnv.reset(app)
        stats.start()
        System.setProperty("aegis.stats.base", stats.url())
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        System.clearProperty("aegis.stats.base")
        stats.stop()
    }

    @Test
    fun sdkCrashIsLoggedPostedAndDeleted() {
        val passedOn = ArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
        VdoCrashlytics.initialize(app)
        val sdkCrash = IllegalStateException("decoder gone").apply {
            stackTrace = arrayOf(StackTraceElement("com.ralronia.aegis.player.Engine", "play", "Engine.kt", 7))
        }
        val appCrash = IllegalStateException("not ours").apply {
            stackTrace = arrayOf(StackTraceElement("com.example.Other", "run", "Other.kt", 1))
        }
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), sdkCrash)
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), appCrash)
        assertEquals(listOf<Throwable>(sdkCrash, appCrash), passedOn)
        assertEquals(1, crashRows())

        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(CrashLogSyncer::class.java))
        waitFor { crashRows() == 0 }
        val posted = JSONArray(stats.crashLogs.single())
        assertEquals(1, posted.length())
        assertTrue(posted.getJSONObject(0).getString("stack_trace").contains("decoder gone"))
        assertEquals(false, posted.getJSONObject(0).getBoolean("is_handled"))
    }

    @Test
    fun crashRecordedDuringTheUploadStaysForTheNextRun() {
        val database = DatabaseHelper.getInstance(app)
        database.reportError(IllegalStateException("sent"), "", false)
        // The stats endpoint records another crash while the upload is in flight.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/api/crash/log") { exchange ->
            exchange.requestBody.readAllBytes()
            database.reportError(IllegalStateException("meanwhile"), "", true)
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        System.setProperty("aegis.stats.base", "http://127.0.0.1:${server.address.port}")
        try {
            val request = OneTimeWorkRequest.from(CrashLogSyncer::class.java)
            WorkManager.getInstance(app).enqueue(request)
            waitFor { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
            assertEquals(1, crashRows())
        } finally {
            server.stop(0)
        }
    }

    private fun crashRows(): Int =
        DatabaseHelper.getInstance(app).openHelper.readableDatabase.rawQuery("select count(*) from crash_log", null)
            .use { it.moveToFirst(); it.getInt(0) }
}
