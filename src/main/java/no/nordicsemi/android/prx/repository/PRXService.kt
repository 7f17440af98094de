/*
 * Holds a lateinit PrxRepository p; ServiceInjectorBase declares injectPrxService for it.
 */
package no.nordicsemi.android.prx.repository

import app.prx.PrxRepository

class PRXService {
    lateinit var p: PrxRepository
}
