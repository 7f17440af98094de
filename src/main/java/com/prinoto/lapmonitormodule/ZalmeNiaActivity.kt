/*
 * Sets up the main activity. It builds its dependency component from the application's graph,
 * injects its fields, asks the Play update service for an immediate update, keeps the screen on,
 * and shows checkBleSupport inside ZalmeNiaTheme with edge-to-edge system bars. Injection must
 * finish before super.onCreate and before onResume, which refreshes the repository's connection
 * state each time the activity returns to the foreground. The same component is served to Hilt's
 * view model factories, so hiltViewModel calls in the content resolve against it.
 */
package com.prinoto.lapmonitormodule

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.luminance
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import app.data.dao.ConfigDao
import app.data.dao.DriverDao
import app.data.dao.DriverDao2
import app.data.dao.HistoryDao
import app.data.dao.RacerDao
import app.ui.main.checkBleSupport
import app.ui.theme.ZalmeNiaTheme
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import zalmenia.repository.ZalmeNiaRepository

@AndroidEntryPoint
class ZalmeNiaActivity : ComponentActivity(), GeneratedComponentManager<Any> {

    /**
     * This activity's component, from the application's AppComponent. Hilt's ViewModel factories
     * (hiltViewModel(), and viewModel() through defaultViewModelProviderFactory) look it up here.
     */
    private val activityComponent by lazy {
        (application as ZalmeNiaApplication).component.activityRetainedComponentBuilder().build()
            .activityComponentBuilder().build()
    }

    /**
     * Serves the lazily built component; the first call builds it, so application.component must
     * already be set.
     */
    override fun generatedComponent(): Any = activityComponent

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    @Inject
    lateinit var configDao: ConfigDao

    @Inject
    lateinit var driverDao: DriverDao

    @Inject
    lateinit var raceDao: DriverDao2

    @Inject
    lateinit var historyDao: HistoryDao

    @Inject
    lateinit var racerDao: RacerDao

    @Inject
    lateinit var zalmeNiaRepository: ZalmeNiaRepository

    companion object{
        /**
         * Request code passed with the immediate update flow.
         */
        const val UPDATE_REQUEST_CODE = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // This first use builds activityComponent and fills the lateinit fields before
        // super.onCreate, so neither super.onCreate nor onResume sees them unset.
        activityComponent.injectZalmeNiaActivity(this)
        super.onCreate(savedInstanceState)

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        // The lookup is asynchronous; if it fails, no success listener runs and the activity
        // carries on without an update.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Start an immediate update when one is available
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                // Both checks must pass, so an available update whose immediate type is not
                // allowed starts nothing.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE)
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // keep the screen on

        setContent {
            ZalmeNiaTheme {
                // Lets content draw behind the status and navigation bars, whose colours are then
                // set to the surface colour below.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val systemUiController = rememberSystemUiController()
                // Navigation bar icons follow the system dark mode setting, not the bar colour.
                systemUiController.setNavigationBarColor(
                    color = MaterialTheme.colorScheme.surface,
                    darkIcons = !isSystemInDarkTheme()
                )
                val statusBarColor = MaterialTheme.colorScheme.surface
                // Status bar icons follow the colour's luminance: a white surface (1.0) gets dark
                // icons, while one at 0.2, or at exactly 0.5, gets light icons.
                systemUiController.setStatusBarColor(
                    color = statusBarColor,
                    darkIcons = statusBarColor.luminance() > 0.5f
                )

                checkBleSupport()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground; the repository was injected in onCreate, which
        // always comes before onResume.
        zalmeNiaRepository.updateConnectionState()
    }

}
