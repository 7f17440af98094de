/*
 * Holds a lateinit HrsRepository p; ServiceInjectorBase declares injectHrsService for it.
 */
package no.nordicsemi.android.hrs.service

import app.hrs.HrsRepository

class HRSService {
    lateinit var p: HrsRepository
}
