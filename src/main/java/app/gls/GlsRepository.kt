/*
 * Declares GlsRepository, whose constructor takes a context, a notification factory and an app
 * name.
 */
package app.gls

import android.content.Context
import app.notify.NotificationFactory
import app.ui3.AppName

class GlsRepository(context: Context, notificationFactory: NotificationFactory, appName: AppName)
