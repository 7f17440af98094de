/*
 * Launches the real ZalmeNiaActivity on Robolectric and checks its first screen and navigation.
 * One test checks that the activity and MainViewModel share the application component's session
 * repository and its connection state object. The other opens each home destination in turn and
 * returns with back.
 */
package com.prinoto.lapmonitormodule

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.prinoto.lapmonitormodule.ui.main.viewmodel.MainViewModel
import com.prinoto.zalmenia.R
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<ZalmeNiaActivity>()

    /**
     * Finds a node by the activity's string for a resource id, so the test follows the app's own
     * texts.
     */
    private fun text(id: Int) = rule.onNodeWithText(rule.activity.getString(id))

    @Test
    fun startShowsTopBarAndHomeWithAppComponentsViewModels() {
        text(R.string.app_name).assertIsDisplayed()
        text(R.string.configuration).assertIsDisplayed()
        // assertSame checks identity: the component's sessionRepository.get() must return the very
        // instance the activity holds.
        val repository = (rule.activity.application as ZalmeNiaApplication).component.sessionRepository.get()
        assertSame(repository, rule.activity.zalmeNiaRepository)
        assertSame(repository.connectionState, ViewModelProvider(rule.activity)[MainViewModel::class.java].isConnected)
    }

    @Test
    fun homeButtonsOpenConfigurationHistoryAndSettings() {
        // Each destination shows its own text: the configuration its drivers button, history its empty list, settings its live section.
        for ((button, shown) in listOf(R.string.configuration to R.string.edit_drivers, R.string.history to R.string.no_past_race, R.string.settings to R.string.live_title)) {
            text(button).performClick()
            text(shown).assertIsDisplayed()
            // Back returns to home, so the next button is on screen for the following round.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        }
    }
}
