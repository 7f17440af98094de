package zalmenia.repository

import no.nordicsemi.android.dfu.DfuBaseService

/** What DfuService is given while it runs (AppComponent sets it as dfuRepository, DfuService reads it as runningObserver). */
class DfuRepository

typealias SupportRepository = DfuRepository

typealias BaseDfuService = DfuBaseService
