/*
 * Declares UARTViewModel, a ViewModel built from a UartRepository, an AnalyticsTracker and a
 * UartCommandStore.
 */
package no.nordicsemi.android.uart.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.uart.UartCommandStore
import app.uart.repository.UartRepository

class UARTViewModel(
    repository: UartRepository,
    analyticsTracker: AnalyticsTracker,
    commandStore: UartCommandStore
) : ViewModel()
