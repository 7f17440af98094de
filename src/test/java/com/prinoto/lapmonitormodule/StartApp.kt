package com.prinoto.lapmonitormodule

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does (the manifest's application and launcher activity) and shows its
 * first screen: `mvn -B test -Dtest=StartApp -Dpng=/tmp/start.png` prints what the screen shows and
 * saves it as that PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<ZalmeNiaActivity>()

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
