/*
 * Base foreground service for BLE work. Each start command makes sure a low-importance
 * notification channel exists on Android O and later, builds a notification that opens the app's
 * launch activity, and promotes the service to the foreground with it. Below O the same
 * notification is only posted and is not tied to the service. On destroy the notification is
 * removed again under the same fixed id.
 */
package app.ble

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import com.prinoto.zalmenia.R

/**
 * Subclasses that override onStartCommand or onDestroy must call super, or the notification is
 * neither shown nor removed.
 */
abstract class BleForegroundService : LifecycleService() {

    override fun onDestroy() {
        val notificationsManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationsManager.cancel(NOTIFICATION_ID_SERVICE_BLE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true)
        } else {
            val manager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(NOTIFICATION_ID_SERVICE_BLE)
        }

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The LifecycleService result is returned unchanged, so the restart behaviour is whatever
        // the parent class chooses.
        val result = super.onStartCommand(intent, flags, startId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this step can
            // run on every start command.
            val channel = NotificationChannel(FOREGROUND_BLE_SERVICE_CHANNEL_ID, getString(R.string.channel_connected_devices_title), NotificationManager.IMPORTANCE_LOW)
            channel.description = getString(R.string.channel_connected_devices_description)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // Tapping the notification opens the app's launch activity, and FLAG_IMMUTABLE stops the
        // receiver from altering the intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(this, FOREGROUND_BLE_SERVICE_CHANNEL_ID).apply {
            setContentTitle(getString(R.string.app_name))
            setContentText(getString(R.string.csc_notification_connected_message, "Device"))
            setSmallIcon(R.drawable.ic_notification_icon)
            setColor(ContextCompat.getColor(this@BleForegroundService, R.color.md_theme_primary))
            setContentIntent(pendingIntent)
        }.build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID_SERVICE_BLE, notification)
        } else {
            val manager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(NOTIFICATION_ID_SERVICE_BLE, notification)
        }

        return result
    }

    companion object {
        private const val FOREGROUND_BLE_SERVICE_CHANNEL_ID = "FOREGROUND_BLE_SERVICE"
        private const val NOTIFICATION_ID_SERVICE_BLE = 200
    }
}
