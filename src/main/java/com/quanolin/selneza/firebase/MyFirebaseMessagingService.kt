/*
 * Turns incoming push data messages into system notifications and keeps the stored user's device
 * token current. onMessageReceived reshapes the message's string map into a JSON object, decodes
 * it into a Notification and hands it to sendNotification. sendNotification posts it on the
 * "MyNotifications" channel, with a tap intent that carries the whole Notification to
 * MainActivity. onNewToken writes the new token into the saved user through sharedPrefUtils, which
 * must be assigned in onCreate before any callback reads it.
 */
package com.quanolin.selneza.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.Notification
import com.quanolin.selneza.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.quanolin.selneza.app.AppInstance
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import preferences.SharedPrefUtils
import timber.log.Timber

@AndroidEntryPoint
class MyFirebaseMessagingService: FirebaseMessagingService() {

    @Inject
    lateinit var sharedPrefUtils: SharedPrefUtils

    override fun onCreate() {
        super.onCreate()
        // No Hilt processor runs here: the member is taken from the application's instance.
        sharedPrefUtils = (application as AppInstance).sharedPrefUtils
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A message whose data map is empty is dropped without a notification.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: " + remoteMessage.data)
            // The payload uses the server's snake_case keys; unknown keys are skipped.
            val json = Json {
                ignoreUnknownKeys = true
                namingStrategy = JsonNamingStrategy.SnakeCase
            }
            try {
                // The data map is turned into a JSON object so the Notification serializer can
                // decode it: its "data" value is itself a JSON object sent as text, and it fills
                // notificationData. Any payload that fails to decode is caught here and shows
                // nothing.
                val payload = JsonObject(remoteMessage.data.entries.associate { (key, value) ->
                    if (key == "data") "notification_data" to json.parseToJsonElement(value)
                    else key to JsonPrimitive(value)
                })
                // Every key other than "data" becomes a JSON string primitive, whatever it looks
                // like, so the Notification fields are decoded from text values.
                val notification = json.decodeFromJsonElement<Notification>(payload)
                sendNotification(notification)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The stored user is read, its deviceToken is changed in place, and the same object is saved
     * back.
     */
    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token")
        sharedPrefUtils.apply {
            getUser().apply {
                deviceToken = token
            }.also { saveUser(it) }
        }
    }

    /**
     * A null id becomes 0, so all notifications without an id share id 0 and each one replaces the
     * last one shown.
     */
    fun sendNotification(notification: Notification) {
        val title = notification.title
        val description = notification.description
        val notificationId = notification.id ?: 0
        // This channel id must equal the one created below. On Android O and later the channel's
        // importance and vibration apply, and the defaults and priority set here do not.
        val builder = NotificationCompat.Builder(this, "MyNotifications")
        builder.apply {
            setContentTitle(title)
            setSmallIcon(R.drawable.white_notification_icon)
            setAutoCancel(true)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            priority = NotificationCompat.PRIORITY_MAX
            setStyle(NotificationCompat.BigTextStyle().bigText(description))
            setContentText(description)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not change its importance,
            // so later edits to these settings do not reach installed users.
            val channel = NotificationChannel(
                "MyNotifications",
                "MyNotifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.apply {
                // The values are alternating off and on times in milliseconds: wait 100, vibrate
                // 200, wait 300, vibrate 400, wait 500.
                this.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            }
            notificationManager.createNotificationChannel(channel)
        }
        // With SINGLE_TOP, a running MainActivity on top gets this intent in onNewIntent instead
        // of a new instance, and reads the "notification" extra there.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("notification", notification)
        }
        // The notification id is also the request code. Two posts with the same id share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newer Notification.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(pendingIntent)
        builder.setGroup("app_notifications")
        notificationManager.notify(notificationId, builder.build())
    }

    companion object {
        const val DEFAULT_ID = 0
    }

}
