/*
 * Declares a bodiless class built from a context, NotificationFactory and AppName.
 */
package app.bps

import android.content.Context
import app.notify.NotificationFactory
import app.ui3.AppName

class BpsRepository(context: Context, notificationFactory: NotificationFactory, appName: AppName)
