/*
 * Holds a lateinit CgmRepository p; ServiceInjectorBase declares injectCgmService for it.
 */
package no.nordicsemi.android.cgms.repository

import app.cgm.CgmRepository

class CGMService {
    lateinit var p: CgmRepository
}
