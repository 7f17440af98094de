/*
 * Class built from a context, service starter, config store, notification factory and app name; it
 * keeps none and declares no members.
 */
package app.uart.repository

import android.content.Context
import app.ble.BleServiceStarter
import app.notify.NotificationFactory
import app.uart.UartConfigStore
import app.ui3.AppName

class UartRepository(
    context: Context,
    serviceStarter: BleServiceStarter,
    configStore: UartConfigStore,
    notificationFactory: NotificationFactory,
    appName: AppName
)
