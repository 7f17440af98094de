package com.prinoto.lapmonitormodule

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import lapmonitor.StandInLapMonitor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does (the manifest's application and launcher activity) and shows its
 * first screen: `mvn -B test -Dtest=StartApp -Dpng=/tmp/start.png` prints what the screen shows and
 * saves it as that PNG. The phone has Bluetooth LE on and the app's permissions, and the stand-in lap
 * monitor advertises nearby.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<ZalmeNiaActivity>()

    init {
        val context: Application = ApplicationProvider.getApplicationContext()
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        StandInLapMonitor(adapter.getRemoteDevice("C0:FF:EE:00:00:01")).install(adapter)
    }

    @Test
    fun start() {
        println(rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
        val png = File(System.getProperty("png", "start.png"))
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $png")
    }
}
