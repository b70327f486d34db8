package app.integrity

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.ListBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.PlayServicesShadow
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlayServicesShadow::class], instrumentedPackages = ["com.google.android.gms.common"])
class IntegrityTokenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun clearSetting() {
        System.clearProperty("aegis.integrity")
    }

    /** fetchToken blocks its caller (the licence request's thread); Play's answers come on the main thread. */
    private fun fetch(host: ListBuilder): Verdict? {
        val result = Executors.newSingleThreadExecutor().submit<Verdict?> { IntegrityTokenHelper(host).fetchToken() }
        val end = System.currentTimeMillis() + 60000
        while (!result.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        }
        return result.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun anIntegrityErrorMapsToItsCodeAndATokenIsASuccess() {
        // Play refuses to bind (status -12): the verdict carries 1313 and is no success.
        System.setProperty("aegis.integrity", "error:-12")
        val failed = fetch(ListBuilder(app, app.packageName, "head.body.sig", "42"))!!
        assertEquals(1313, failed.errorCode)
        assertFalse(failed.success)
        assertNull(failed.token)
        // Play answers: the token was asked with the middle segment of the dotted request hash.
        System.setProperty("aegis.integrity", "token")
        val verdict = fetch(ListBuilder(app, app.packageName, "head.body.sig", "42"))!!
        assertTrue(verdict.success)
        assertEquals("standin.body", verdict.token)
    }
}
