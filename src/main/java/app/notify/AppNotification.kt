/*
 * AppNotification takes a context, a channel helper and nullable title, text and bigText.
 */
package app.notify

import android.content.Context

class AppNotification(
    context: Context,
    channelHelper: NotificationChannelHelper,
    title: String?,
    text: String?,
    bigText: String?
)
