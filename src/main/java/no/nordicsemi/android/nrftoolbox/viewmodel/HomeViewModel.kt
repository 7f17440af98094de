/*
 * Declares HomeViewModel, a ViewModel given the analytics tracker, the UuidRegistry, the
 * notification channel helper and one repository for each of CGM, CSC, HRS, HTS, PRX, RSCS and
 * UART. None of them is kept as a property, because they are plain constructor parameters without
 * val.
 */
package no.nordicsemi.android.nrftoolbox.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.cgm.CgmRepository
import app.csc.CscRepository
import app.hrs.HrsRepository
import app.hts.HtsRepository
import app.notify.NotificationChannelHelper
import app.prx.PrxRepository
import app.uart.repository.UartRepository
import app.uuid.UuidRegistry
import rscs.service.RscsRepository

class HomeViewModel(
    analyticsTracker: AnalyticsTracker,
    uuidRegistry: UuidRegistry,
    cgmRepository: CgmRepository,
    cscRepository: CscRepository,
    hrsRepository: HrsRepository,
    htsRepository: HtsRepository,
    prxRepository: PrxRepository,
    rscsRepository: RscsRepository,
    uartRepository: UartRepository,
    channelHelper: NotificationChannelHelper
) : ViewModel()
