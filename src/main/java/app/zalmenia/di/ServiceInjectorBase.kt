/*
 * Declares the service component's members-injection methods, nine in all, one per service class.
 * The Nordic profile services among them each hold a lateinit repository field p, and reading p
 * before it has been set throws UninitializedPropertyAccessException.
 */
package app.zalmenia.di

import com.prinoto.lapmonitormodule.repository.DfuService
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import no.nordicsemi.android.cgms.repository.CGMService
import no.nordicsemi.android.csc.repository.CSCService
import no.nordicsemi.android.hrs.service.HRSService
import no.nordicsemi.android.hts.repository.HTSService
import no.nordicsemi.android.prx.repository.PRXService
import no.nordicsemi.android.rscs.repository.RSCSService
import no.nordicsemi.android.uart.repository.UARTService

/** The service component: fills each service's injected fields. */
abstract class ServiceInjectorBase {
    abstract fun injectHtsService(service: HTSService)
    abstract fun injectRscsService(service: RSCSService)
    abstract fun injectCgmService(service: CGMService)
    /**
     * HomeScreenTest lets create() run, then sets this service's zalmeNiaRepository and
     * socketManager itself before its start command.
     */
    abstract fun injectZalmeNiaService(service: ZalmeNiaService)
    abstract fun injectPrxService(service: PRXService)
    abstract fun injectDfuService(service: DfuService)
    abstract fun injectHrsService(service: HRSService)
    abstract fun injectUartService(service: UARTService)
    abstract fun injectCscService(service: CSCService)
}
