/*
 * PrxRepository receives a context, service starter, service helper, notifier, notification
 * factory and app name, and keeps none as properties.
 */
package app.prx

import android.content.Context
import app.ble.BleServiceStarter
import app.notify.NotificationFactory
import app.prx.service.PrxServiceHelper
import app.ui3.AppName

class PrxRepository(
    context: Context,
    serviceStarter: BleServiceStarter,
    serviceHelper: PrxServiceHelper,
    notifier: PrxNotifier,
    notificationFactory: NotificationFactory,
    appName: AppName
)
