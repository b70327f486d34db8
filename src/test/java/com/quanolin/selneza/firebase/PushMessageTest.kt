package com.quanolin.selneza.firebase

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.quanolin.selneza.ui.SignedInApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @get:Rule
    val app = SignedInApp()

    @Test
    fun aPushedNotificationTappedOpensTheContentItPointsAt() {
        app.waitFor("Physiology")
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("selneza@fcm").setData(
                mapOf(
                    "id" to "3", "title" to "New notes", "description" to "Anatomy notes", "redirect_type" to "content",
                    "redirect_id" to "11", "created_at" to "2026-01-03",
                    "data" to """{"content_type":"document","material_name":"Anatomy","department":"1","redirect_id":11}""",
                ),
            ).build(),
        )
        val posted = shadowOf(app.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()

        // Tapped while the app is open: its intent reaches the running MainActivity.
        app.controller.newIntent(shadowOf(posted.contentIntent).savedIntent)
        app.waitFor("Notes 1")
    }
}
