package com.quanolin.selneza.firebase

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quanolin.selneza.app.AppInstance
import com.quanolin.selneza.data.remote.model.api.Notification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppInstance::class)
class PushMessageTest {
    @Test
    fun serverPayloadPostsANotificationThatOpensTheFile() {
        val app = RuntimeEnvironment.getApplication() as AppInstance
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

        service.onMessageReceived(
            RemoteMessage.Builder("selneza@fcm").setData(
                mapOf(
                    "id" to "7", "title" to "Lesson 1", "description" to "Bones lesson", "redirect_type" to "file",
                    "redirect_id" to "100", "created_at" to "2026-01-07",
                    "data" to """{"file_type":"video","material_name":"Anatomy","redirect_id":100}""",
                ),
            ).build(),
        )

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        val intent = shadowOf(posted.contentIntent).savedIntent
        val notification = intent.getParcelableExtra("notification", Notification::class.java)!!
        assertEquals("file" to "video", notification.redirectType to notification.notificationData?.fileType)
    }
}
