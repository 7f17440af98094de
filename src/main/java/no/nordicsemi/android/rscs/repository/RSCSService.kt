package no.nordicsemi.android.rscs.repository

import rscs.service.RscsRepository

class RSCSService {
    lateinit var p: RscsRepository
}
