/*
 * Holds a lateinit CscRepository p; ServiceInjectorBase declares injectCscService for it.
 */
package no.nordicsemi.android.csc.repository

import app.csc.CscRepository

class CSCService {
    lateinit var p: CscRepository
}
