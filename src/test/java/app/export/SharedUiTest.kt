/*
 * Checks shared composables on their own. ExportDialog writes the chosen format and destination as
 * indices into the given preferences and calls onExport once on Confirm. SingleChoiceSelector and
 * ToggleRow move their own visible state and report each change through their callbacks. Each
 * ConfirmDialog calls back from its button and then closes.
 */
package app.export

import android.content.Context
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.prinoto.zalmenia.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedUiTest {
    @get:Rule
    val rule = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun exportDialogStoresChosenIndicesWhereRaceShareReadsThem() {
        // A separate preference file is passed in; the dialog writes to whatever preferences it
        // receives.
        val prefs = context.getSharedPreferences("export", Context.MODE_PRIVATE)
        var exported = 0
        rule.setContent { ExportDialog(prefs, onExport = { exported++ }, onDismiss = {}) }

        rule.onNodeWithText("JSON").performClick()
        rule.onNodeWithText("File").performClick()
        // Confirm stores both choices and calls onExport.
        rule.onNodeWithText("Confirm").performClick()

        // Choosing JSON and then File stores index 1 under each key; an unset key would read as 0.
        assertEquals(1, prefs.getInt(context.getString(R.string.export_format_preference), 0))
        assertEquals(1, prefs.getInt(context.getString(R.string.export_as_preference), 0))
        assertEquals(1, exported)
    }

    @Test
    fun selectorAndToggleMoveTheirOwnStateAndCallBack() {
        val chosen = ArrayList<String>()
        val toggled = ArrayList<Boolean>()
        rule.setContent {
            // Starts with "A" chosen; each pick is appended to chosen.
            SingleChoiceSelector(listOf("A", "B"), IdentityTextTransform, "A") { chosen += it }
            // The caller keeps checked = false: the switch still moves.
            ToggleRow(R.string.sound, false) { toggled += it }
        }

        rule.onNodeWithText("B").performClick()
        // The only toggleable node on screen is ToggleRow's switch.
        rule.onNode(isToggleable()).performClick()

        assertEquals(listOf("B"), chosen)
        assertEquals(listOf(true), toggled)
        // The switch shows on even though the caller never passed true back.
        rule.onNode(isToggleable()).assertIsOn()
    }

    @Test
    fun confirmDialogButtonsCallBackAndClose() {
        val calls = ArrayList<String>()
        rule.setContent {
            // Both dialogs are composed at once, each with only the one callback under test.
            ConfirmDialog(R.string.dialog_description_stop_race, confirmRes = R.string.stop_race,
                onConfirm = { calls += "confirm" })
            ConfirmDialog(R.string.dialog_description_close_app, dismissRes = R.string.cancel,
                onDismiss = { calls += "dismiss" })
        }

        rule.onNodeWithText("Stop race").performClick()
        rule.onNodeWithText("Cancel").performClick()

        assertEquals(listOf("confirm", "dismiss"), calls)
        // After their buttons are clicked, neither dialog's text remains on screen.
        rule.onNodeWithText("Stop the race now?").assertDoesNotExist()
        rule.onNodeWithText("Close the app?").assertDoesNotExist()
    }
}
