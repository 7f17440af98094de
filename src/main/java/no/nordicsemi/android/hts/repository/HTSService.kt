/*
 * Holds a lateinit HtsRepository p; ServiceInjectorBase declares injectHtsService for it.
 */
package no.nordicsemi.android.hts.repository

import app.hts.HtsRepository

class HTSService {
    lateinit var p: HtsRepository
}
