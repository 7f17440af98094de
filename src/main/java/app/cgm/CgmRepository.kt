/*
 * Declares a bodiless class built from a context, BleServiceStarter, NotificationFactory and
 * AppName.
 */
package app.cgm

import android.content.Context
import app.ble.BleServiceStarter
import app.notify.NotificationFactory
import app.ui3.AppName

class CgmRepository(
    context: Context,
    serviceStarter: BleServiceStarter,
    notificationFactory: NotificationFactory,
    appName: AppName
)
