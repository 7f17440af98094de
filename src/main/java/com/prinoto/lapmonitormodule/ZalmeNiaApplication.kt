package com.prinoto.lapmonitormodule

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class ZalmeNiaApplication : Application()
