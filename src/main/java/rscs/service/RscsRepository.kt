/*
 * Declares RscsRepository, built from a Context, a BleServiceStarter, a NotificationFactory and an
 * AppName.
 */
package rscs.service

import android.content.Context
import app.ble.BleServiceStarter
import app.notify.NotificationFactory
import app.ui3.AppName

class RscsRepository(
    context: Context,
    serviceStarter: BleServiceStarter,
    notificationFactory: NotificationFactory,
    appName: AppName
)
