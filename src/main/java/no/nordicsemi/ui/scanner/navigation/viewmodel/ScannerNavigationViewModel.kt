/*
 * Declares ScannerNavigationViewModel, a ViewModel built from a BluetoothHelper and an
 * AnalyticsTracker.
 */
package no.nordicsemi.ui.scanner.navigation.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.bluetooth.BluetoothHelper

class ScannerNavigationViewModel(bluetoothHelper: BluetoothHelper, analyticsTracker: AnalyticsTracker) : ViewModel()
