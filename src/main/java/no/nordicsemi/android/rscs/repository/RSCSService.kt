/*
 * Extends HiltRscsService and holds a lateinit RscsRepository p; ServiceInjectorBase declares
 * injectRscsService for it.
 */
package no.nordicsemi.android.rscs.repository

import rscs.service.HiltRscsService
import rscs.service.RscsRepository

class RSCSService : HiltRscsService() {
    lateinit var p: RscsRepository
}
