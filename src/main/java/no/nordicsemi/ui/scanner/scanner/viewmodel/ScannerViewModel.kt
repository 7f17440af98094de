/*
 * Declares ScannerViewModel, a ViewModel built from a BluetoothDataSource and a ScannerRepository.
 */
package no.nordicsemi.ui.scanner.scanner.viewmodel

import androidx.lifecycle.ViewModel
import app.bluetooth.BluetoothDataSource
import app.scanner.ScannerRepository

class ScannerViewModel(dataSource: BluetoothDataSource, scannerRepository: ScannerRepository) : ViewModel()
