/*
 * Builds and hands out the app's objects through an application-level AppComponent, where every
 * dependency is a Provider field tied to a numeric id that SwitchingProvider.get maps to a
 * constructor call, a Room database, a dispatcher or a live socket lookup. Services get their
 * repositories from ServiceInjector. An activity gets a retained component, whose builders produce
 * ActivityComponentImpl and then ViewModelComponentImpl. ViewModelComponentImpl adds its own
 * id-keyed providers for view models and a few scope-local repositories, and exposes them under
 * fully qualified class names in viewModelProviders, which must list the same 22 names as
 * viewModelKeys. Each branch reaches its dependencies by calling get() on the component's fields
 * when it runs.
 */
package app.zalmenia.di

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import app.analytics.AnalyticsTracker
import app.ble.BleServiceStarter
import app.bluetooth.BluetoothDataSource
import app.bluetooth.BluetoothHelper
import app.bluetooth.BluetoothModule
import app.bps.BpsRepository
import app.cgm.CgmRepository
import app.collect.CompactMap
import app.collect.CompactSet
import app.collect.SizeChecks
import app.context.ContextModule
import app.csc.CscRepository
import app.data.dao.ConfigDao
import app.data.dao.DriverDao
import app.data.dao.HistoryDao
import app.data.dao.RaceDao
import app.data.dao.RacerDao
import androidx.room.Room
import app.di.Provider
import app.dispatch.DispatcherHandle
import app.dispatch.DispatcherProvider
import app.dispatch.ExecutorDispatcher
import app.dispatch.main.MainDispatcherSource
import app.dispatchers.DispatchersModule
import app.gls.GlsRepository
import app.hrs.HrsRepository
import app.hts.HtsRepository
import app.zalmenia.ActivityComponentBuilderType
import app.zalmenia.ActivityRetainedComponentBuilderType
import app.zalmenia.ServiceComponentBuilderType
import app.zalmenia.ViewModelComponentBuilderType
import app.livesocket.ConnectionManager
import app.livesocket.SocketClient
import app.livesocket.SocketFactory
import app.livesocket.UrlPatterns
import app.livesocket.namespaces
import app.compose.saveable.ApplicationModule
import app.notify.AppNotification
import app.notify.NotificationChannelHelper
import app.notify.NotificationFactory
import pilot.db.ContextProvider
import pilot.db.PilotImportMigration
import app.prx.PrxNotifier
import app.prx.PrxRepository
import app.prx.service.PrxServiceHelper
import app.ui3.AppName
import app.retained.ViewModelLifecycleComponent
import rscs.service.RscsRepository
import app.scanner.BluetoothStateMonitor
import app.scanner.ScannerRepository
import app.scoping.ProviderFactory
import app.scoping.SingleInstanceProvider
import app.sharing.RaceShare
import app.sharing.SocketManager
import app.sharing.SoundUtils
import app.storage.DatabaseModule
import app.uart.UartCommandStore
import app.uart.UartConfigStore
import app.uart.db.UartDao
import app.uart.db.UartMigrations
import app.uart.repository.UartRepository
import app.update.UpdateRepository
import app.util.ContextUtils
import app.uuid.UuidRegistry
import app.viewmodel.ViewModelFactory
import com.prinoto.zalmenia.R
import com.prinoto.lapmonitormodule.ZalmeNiaActivity
import com.prinoto.lapmonitormodule.data.db.ZalmeNiaDatabase
import com.prinoto.lapmonitormodule.repository.DfuService
import com.prinoto.lapmonitormodule.repository.ZalmeNiaService
import com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel
import com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel
import com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel
import com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel
import com.prinoto.lapmonitormodule.ui.main.viewmodel.MainViewModel
import com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel
import com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel
import com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel
import zalmenia.repository.ConfigRepository
import zalmenia.repository.DfuRepository
import zalmenia.repository.EventRepository
import zalmenia.repository.HistoryRepository
import zalmenia.repository.ZalmeNiaRepository
import zalmenia.repository.RaceRepository
import zalmenia.repository.RacerStore
import no.nordicsemi.android.bps.viewmodel.BPSViewModel
import no.nordicsemi.android.cgms.repository.CGMService
import no.nordicsemi.android.cgms.viewmodel.CGMViewModel
import no.nordicsemi.android.csc.repository.CSCService
import no.nordicsemi.android.csc.viewmodel.CSCViewModel
import no.nordicsemi.android.gls.details.viewmodel.GLSDetailsViewModel
import no.nordicsemi.android.gls.main.viewmodel.GLSViewModel
import no.nordicsemi.android.hrs.service.HRSService
import no.nordicsemi.android.hrs.viewmodel.HRSViewModel
import no.nordicsemi.android.hts.repository.HTSService
import no.nordicsemi.android.hts.viewmodel.HTSViewModel
import no.nordicsemi.android.navigation.NavigationViewModel
import no.nordicsemi.android.prx.repository.PRXService
import no.nordicsemi.android.prx.viewmodel.PRXViewModel
import no.nordicsemi.android.rscs.repository.RSCSService
import no.nordicsemi.android.rscs.viewmodel.RSCSViewModel
import no.nordicsemi.android.uart.db.ConfigurationsDatabase
import no.nordicsemi.android.uart.repository.UARTService
import no.nordicsemi.android.uart.viewmodel.UARTViewModel
import no.nordicsemi.ui.scanner.navigation.viewmodel.ScannerNavigationViewModel
import no.nordicsemi.ui.scanner.scanner.viewmodel.ScannerViewModel
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level

/**
 * Application-level component. Each Provider field is bound to an id, and SwitchingProvider.get
 * turns that id into the object. The builders for service, retained, activity and view-model
 * components all receive this instance, so every lower component reaches the same provider fields
 * through its component property. SwitchingProvider branches read other fields only when get()
 * runs, not when they are constructed.
 */
class AppComponent(
    val contextModule: ContextModule,
    val dispatchersModule: DispatchersModule,
    val databaseModule: DatabaseModule,
    val appModule: ApplicationModule,
    val bluetoothModule: BluetoothModule
) : AppComponentBase() {
    /**
     * Alias of this, handed to the builders below so that every component they create points back
     * to this one instance.
     */
    val component: AppComponent = this
    /**
     * The number passed to create picks the branch in SwitchingProvider.get and must match this
     * field's type. For example, id 1 builds ZalmeNiaDatabase, and ids 0 and 2–5 call get() on
     * this field to reach their DAOs.
     */
    val zalmeNiaDatabase: Provider<ZalmeNiaDatabase> = SwitchingProviderHelper.create(this, 1)
    /**
     * Id 0 yields racerDao(), id 2 yields driverDao() and id 3 yields driverDao2(), matching the
     * declared Provider types.
     */
    val racerDao: Provider<RacerDao> = SwitchingProviderHelper.create(this, 0)
    val driverDao: Provider<DriverDao> = SwitchingProviderHelper.create(this, 2)
    val raceDao: Provider<RaceDao> = SwitchingProviderHelper.create(this, 3)
    /**
     * Ids 4 and 5 read configDao() and historyDao() from the database. configDao feeds
     * RaceRepository, ConfigRepository and injectZalmeNiaActivity.
     */
    val configDao: Provider<ConfigDao> = SwitchingProviderHelper.create(this, 4)
    val historyDao: Provider<HistoryDao> = SwitchingProviderHelper.create(this, 5)
    /**
     * Id 6 returns DispatcherProvider.io through Objects.requireNonNull, so a null there fails
     * with NullPointerException and the fixed message. This handle is passed to
     * ZalmeNiaRepository, RaceRepository and the configuration, drivers, history, home and race
     * view models.
     */
    val uiDispatcher: Provider<DispatcherHandle> = SwitchingProviderHelper.create(this, 6)
    /**
     * Id 7 returns MainDispatcherSource.dispatcher under the same null check. SoundUtils and
     * ConfigurationViewModel receive it.
     */
    val mainDispatcher: Provider<DispatcherHandle> = SwitchingProviderHelper.create(this, 7)
    /**
     * Id 9 works differently from 6, 7 and 14: its branch creates a new single-thread
     * ExecutorService and wraps it in ExecutorDispatcher every time the branch runs.
     * ZalmeNiaRepository is its only consumer in this class.
     */
    val ioDispatcher: Provider<DispatcherHandle> = SwitchingProviderHelper.create(this, 9)
    /**
     * Ids 10, 11 and 12 each wrap one DAO: HistoryRepository takes historyDao (id 5), RacerStore
     * takes racerDao (id 0) and EventRepository takes driverDao (id 2).
     */
    val historyRepository: Provider<HistoryRepository> = SwitchingProviderHelper.create(this, 10)
    val trackRepository: Provider<RacerStore> = SwitchingProviderHelper.create(this, 11)
    val eventRepository: Provider<EventRepository> = SwitchingProviderHelper.create(this, 12)
    /**
     * Id 14 returns DispatcherProvider.defaultPool. RaceRepository and SoundUtils take it as their
     * second dispatcher.
     */
    val defaultDispatcher: Provider<DispatcherHandle> = SwitchingProviderHelper.create(this, 14)
    /**
     * Id 15 opens the private preferences file named lap_monitor_preferences. Android returns the
     * same SharedPreferences object for the same name within a process, so every consumer of this
     * provider reads and writes one shared store.
     */
    val preferences: Provider<SharedPreferences> = SwitchingProviderHelper.create(this, 15)
    /**
     * Id 16 builds SoundUtils from the context, the main and default dispatchers and the
     * preferences.
     */
    val settingsStore: Provider<SoundUtils> = SwitchingProviderHelper.create(this, 16)
    /**
     * Id 18 resolves a SocketClient from the live_url string resource. That branch normalizes the
     * URL and reuses cached connection managers.
     */
    val socketConnection: Provider<SocketClient> = SwitchingProviderHelper.create(this, 18)
    val preferenceStore: Provider<RaceShare> = SwitchingProviderHelper.create(this, 19)
    /**
     * Ids are not in declaration order. This SocketManager provider is id 17, and its branch
     * resolves ids 15, 18 and 19, so a change to any of those three reaches every user of
     * settingsRepository.
     */
    val settingsRepository: Provider<SocketManager> = SwitchingProviderHelper.create(this, 17)
    /**
     * Id 13 builds RaceRepository, which pulls in ids 3, 4, 6, 14, 15, 16 and 17.
     * ZalmeNiaRepository, the activity injector and several view models reach it.
     */
    val lapRepository: Provider<RaceRepository> = SwitchingProviderHelper.create(this, 13)
    /**
     * Id 20 builds ConfigRepository from configDao (id 4) and the preferences (id 15).
     */
    val configRepository: Provider<ConfigRepository> = SwitchingProviderHelper.create(this, 20)
    /**
     * Id 21 builds BluetoothDataSource from the context. createBleRepository, ScannerRepository
     * and ScannerViewModel all go through this provider.
     */
    val bluetoothDataSource: Provider<BluetoothDataSource> = SwitchingProviderHelper.create(this, 21)
    /**
     * Id 8 builds ZalmeNiaRepository, the widest graph in the class. It reaches ids 6, 9, 10, 11,
     * 12, 13, 15, 16, 17 and 20, plus two companion helpers.
     */
    val sessionRepository: Provider<ZalmeNiaRepository> = SwitchingProviderHelper.create(this, 8)
    val uuidRegistry: Provider<UuidRegistry> = SwitchingProviderHelper.create(this, 22)
    /**
     * Ids 22 and 23 build UuidRegistry with no arguments and AnalyticsTracker from the context.
     * The tracker is passed to the BPS, CGM, CSC, GLS, GLS details, HRS, HTS, PRX, RSCS, UART,
     * navigation and scanner-navigation view models and to the second HomeViewModel.
     */
    val analyticsTracker: Provider<AnalyticsTracker> = SwitchingProviderHelper.create(this, 23)
    /**
     * Assigned in the init block below rather than inline, because the provider is wrapped before
     * it is stored. Repository branches 24, 26, 27, 28, 30, 31 and 32 read it, so they all draw
     * from this one wrapped provider.
     */
    val notificationProvider: Provider<NotificationFactory>

    init {
        // Cache a single instance unless the provider already caches one
        val provider: Provider<NotificationFactory> = SwitchingProvider(this, 25)
        notificationProvider =
            if (provider !is SingleInstanceProvider<*> && provider !is ProviderFactory<*>) {
                SingleInstanceProvider(provider)
            } else {
                provider
            }
    }

    /**
     * Ids 24, 26, 27, 28, 30 and 31 build the CGM, CSC, HRS, HTS, PRX and RSCS repositories. The
     * matching view models and the services in ServiceInjector receive them.
     */
    val cgmRepository: Provider<CgmRepository> = SwitchingProviderHelper.create(this, 24)
    val cscRepository: Provider<CscRepository> = SwitchingProviderHelper.create(this, 26)
    val hrsRepository: Provider<HrsRepository> = SwitchingProviderHelper.create(this, 27)
    val htsRepository: Provider<HtsRepository> = SwitchingProviderHelper.create(this, 28)
    /**
     * Id 29 asks the system for the Bluetooth service and builds BluetoothStateMonitor from its
     * adapter.
     */
    val bluetoothStateMonitor: Provider<BluetoothStateMonitor> = SwitchingProviderHelper.create(this, 29)
    val prxRepository: Provider<PrxRepository> = SwitchingProviderHelper.create(this, 30)
    val rscsRepository: Provider<RscsRepository> = SwitchingProviderHelper.create(this, 31)
    /**
     * The UART chain works like this: id 32 (UartRepository) uses id 33 (UartConfigStore), and id
     * 34 (UartCommandStore) uses id 35, which reads from the Room database built by id 36. Only
     * UARTViewModel, the second HomeViewModel and injectUartService reach this chain.
     */
    val uartFileHelper: Provider<UartConfigStore> = SwitchingProviderHelper.create(this, 33)
    val uartRepository: Provider<UartRepository> = SwitchingProviderHelper.create(this, 32)
    val uartDatabase: Provider<ConfigurationsDatabase> = SwitchingProviderHelper.create(this, 36)
    val uartDao: Provider<UartDao> = SwitchingProviderHelper.create(this, 35)
    val uartCommandStore: Provider<UartCommandStore> = SwitchingProviderHelper.create(this, 34)
    /**
     * Id 37 builds UpdateRepository from the context for UpdateViewModel. Id 38 builds
     * DfuRepository with no arguments, and only injectDfuService uses it.
     */
    val updateRepository: Provider<UpdateRepository> = SwitchingProviderHelper.create(this, 37)
    val dfuRepository: Provider<DfuRepository> = SwitchingProviderHelper.create(this, 38)
    /**
     * Nothing is injected into the application object itself. All work goes through the providers
     * above and the component builders.
     */
    override fun injectApplication() {}
    /**
     * Returns a new builder on each call. Every ServiceInjector it builds shares this component's
     * providers.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilderType {
        return ServiceComponentBuilder(component)
    }

    /**
     * Each call yields a new builder, and each build() yields a new ActivityRetainedComponentImpl,
     * so retained state lives in that instance, not here.
     */
    override fun activityRetainedComponentBuilder(): ActivityRetainedComponentBuilderType {
        return ActivityRetainedComponentBuilder(component)
    }

    class ServiceComponentBuilder(val component: AppComponent) :
        ServiceComponentBuilderType {
        /**
         * The service component has no state of its own; ServiceInjector only forwards to
         * component.
         */
        override fun build(): ServiceInjectorBase = ServiceInjector(component)
    }

    class ActivityRetainedComponentBuilder(val component: AppComponent) :
        ActivityRetainedComponentBuilderType {
        override fun build(): ActivityRetainedBase = ActivityRetainedComponentImpl(component)
    }

    /**
     * Sets the repository field on each service type from the matching application provider. The
     * inject methods for the profile services assign a field named p, while ZalmeNiaService and
     * DfuService get named fields.
     */
    class ServiceInjector(val component: AppComponent) :
        ServiceInjectorBase() {
        override fun injectHtsService(service: HTSService) {
            // Each profile service gets the same provider field that its view model branch reads,
            // so service and screen go through one binding.
            service.p = component.htsRepository.get()
        }

        override fun injectRscsService(service: RSCSService) {
            service.p = component.rscsRepository.get()
        }

        override fun injectCgmService(service: CGMService) {
            service.p = component.cgmRepository.get()
        }

        /**
         * This method reaches large graphs. sessionRepository resolves id 8, and
         * settingsRepository resolves id 17, which in turn resolves the live socket at id 18.
         */
        override fun injectZalmeNiaService(service: ZalmeNiaService) {
            service.zalmeNiaRepository = component.sessionRepository.get()
            component.preferences.get()
            service.socketManager = component.settingsRepository.get()
        }

        override fun injectPrxService(service: PRXService) {
            service.p = component.prxRepository.get()
        }

        override fun injectDfuService(service: DfuService) {
            service.dfuRepository = component.dfuRepository.get()
        }

        override fun injectHrsService(service: HRSService) {
            service.p = component.hrsRepository.get()
        }

        override fun injectUartService(service: UARTService) {
            service.p = component.uartRepository.get()
        }

        override fun injectCscService(service: CSCService) {
            service.p = component.cscRepository.get()
        }
    }

    /**
     * Created per build() of ActivityRetainedComponentBuilder. It passes itself to each
     * ActivityComponentBuilder, so every activity component under it shares this instance and its
     * lifecycleProvider.
     */
    class ActivityRetainedComponentImpl(val component: AppComponent) :
        ActivityRetainedBase() {
        val self: ActivityRetainedComponentImpl = this
        /**
         * Wraps ActivityRetainedBuilderProvider through ProviderFactory.create. retainedComponent
         * reads it on every call, so whether one lifecycle object is reused depends on what create
         * returns.
         */
        var lifecycleProvider: Provider<Any> =
            ProviderFactory.create(ActivityRetainedBuilderProvider<Any>())

        /**
         * Builds a new RetainedLifecycleImpl each time get() runs. The cast to T is unchecked
         * because of erasure, so it never fails here and only matters where the caller uses the
         * value.
         */
        class ActivityRetainedBuilderProvider<T : Any> : Provider<T> {
            @Suppress("unchecked_cast")
            override fun get(): T? {
                return dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl() as T?
            }
        }

        /**
         * Passes self so that activity components, and the view-model builders they create, keep a
         * reference to this retained component.
         */
        override fun activityComponentBuilder(): ActivityComponentBuilderType {
            return ActivityComponentBuilder(component, self)
        }

        /**
         * Casts the object from lifecycleProvider to ViewModelLifecycleComponent. An object of any
         * other type makes this throw ClassCastException.
         */
        override fun retainedComponent(): ViewModelLifecycleComponent {
            return lifecycleProvider.get() as ViewModelLifecycleComponent
        }
    }

    /**
     * Built by ActivityComponentBuilder. It injects ZalmeNiaActivity and hands out the
     * ViewModelFactory and the view-model builder, both tied to the same application and retained
     * components.
     */
    class ActivityComponentImpl(
        val component: AppComponent,
        val activityRetainedComponent: ActivityRetainedComponentImpl
    ) : ActivityComponentBase() {
        /**
         * Looks up the Application from the component's context on each call, and requireNonNull
         * turns a missing application into a NullPointerException with the given message. The
         * factory gets the keys from viewModelKeys and a fresh ViewModelComponentBuilder that
         * leads to viewModelProviders, so the two must name the same classes.
         */
        override fun viewModelFactory(): ViewModelFactory {
            val application: Application = Objects.requireNonNull(
                ContextUtils.getApplication(component.contextModule.context),
                "Cannot return null from a non-@Nullable @Provides method"
            )
            return ViewModelFactory(
                application,
                viewModelKeys(),
                ViewModelComponentBuilder(component, activityRetainedComponent)
            )
        }

        /**
         * The activity fields take the DAOs from ids 0 and 2–5, each reached through
         * zalmeNiaDatabase.
         */
        override fun injectZalmeNiaActivity(activity: ZalmeNiaActivity) {
            activity.racerDao = component.racerDao.get()
            activity.driverDao = component.driverDao.get()
            activity.raceDao = component.raceDao.get()
            activity.configDao = component.configDao.get()
            activity.historyDao = component.historyDao.get()
            component.uiDispatcher.get()
            component.mainDispatcher.get()
            // Resolving id 8 here also reaches ids 13, 17 and 18 through that branch, so injecting
            // the activity can trigger the live socket lookup.
            activity.zalmeNiaRepository = component.sessionRepository.get()
            component.lapRepository.get()
            component.preferences.get()
        }

        /**
         * Returns the fully qualified names of the 22 view models that viewModelProviders can
         * build. Both lists are ordered by simple class name. The two HomeViewModel entries differ
         * only by package, so the keys must stay fully qualified.
         */
        override fun viewModelKeys(): Set<String> {
            // The last sixteen names, which are copied after the six set one by one below.
            val remainingKeys = arrayOf(
                "no.nordicsemi.android.gls.main.viewmodel.GLSViewModel",
                "no.nordicsemi.android.hrs.viewmodel.HRSViewModel",
                "no.nordicsemi.android.hts.viewmodel.HTSViewModel",
                "com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel",
                "com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel",
                "no.nordicsemi.android.nrftoolbox.viewmodel.HomeViewModel",
                "com.prinoto.lapmonitormodule.ui.main.viewmodel.MainViewModel",
                "no.nordicsemi.android.navigation.NavigationViewModel",
                "no.nordicsemi.android.prx.viewmodel.PRXViewModel",
                "no.nordicsemi.android.rscs.viewmodel.RSCSViewModel",
                "com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel",
                "no.nordicsemi.ui.scanner.navigation.viewmodel.ScannerNavigationViewModel",
                "no.nordicsemi.ui.scanner.scanner.viewmodel.ScannerViewModel",
                "com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel",
                "no.nordicsemi.android.uart.viewmodel.UARTViewModel",
                "com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel"
            )
            // The array is sized for all 22 names: 6 written by index and 16 copied from
            // remainingKeys. Adding a view model means raising 22 here and in CompactSet.of, and
            // also raising 16 in arraycopy if the name goes into remainingKeys.
            val keys = arrayOfNulls<Any>(22)
            keys[0] = "no.nordicsemi.android.bps.viewmodel.BPSViewModel"
            keys[1] = "no.nordicsemi.android.cgms.viewmodel.CGMViewModel"
            keys[2] = "no.nordicsemi.android.csc.viewmodel.CSCViewModel"
            keys[3] = "com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel"
            keys[4] = "com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel"
            keys[5] = "no.nordicsemi.android.gls.details.viewmodel.GLSDetailsViewModel"
            // Copies remainingKeys[0..15] into keys[6..21]; for example, GLSViewModel lands at
            // keys[6] and UpdateViewModel at keys[21]. If remainingKeys has fewer than 16 names,
            // the copy throws ArrayIndexOutOfBoundsException. If the count passed is lowered
            // instead, the last slots of keys stay null.
            System.arraycopy(remainingKeys, 0, keys, 6, 16)
            @Suppress("unchecked_cast")
            return CompactSet.of(22, keys) as Set<String>
        }

        /**
         * Each call returns a new builder tied to the same application and retained components.
         */
        override fun viewModelComponentBuilder(): ViewModelComponentBuilderType {
            return ViewModelComponentBuilder(component, activityRetainedComponent)
        }
    }

    /**
     * Scope for view-model dependencies, created by ViewModelComponentBuilder.build. Besides the
     * 22 view-model providers, it keeps four helper providers (notifications, BpsRepository,
     * GlsRepository, ScannerRepository), and only its own view-model branches read them.
     */
    class ViewModelComponentImpl(
        val component: AppComponent,
        activityRetainedComponent: ActivityRetainedComponentImpl
    ) : ViewModelComponentBase() {
        /**
         * Separate from AppComponent.notificationProvider. It wraps branch 2 of
         * ViewModelSwitchingProvider and feeds BpsRepository (branch 1) and GlsRepository (branch
         * 9).
         */
        val notificationProvider: Provider<NotificationFactory>

        val deviceRepositoryProvider: Provider<BpsRepository>

        val bpsViewModelProvider: ViewModelSwitchingProvider<Any>

        val cgmViewModelProvider: ViewModelSwitchingProvider<Any>

        val cscViewModelProvider: ViewModelSwitchingProvider<Any>

        val configurationViewModelProvider: ViewModelSwitchingProvider<Any>

        val driversViewModelProvider: ViewModelSwitchingProvider<Any>

        val glsDetailsViewModelProvider: ViewModelSwitchingProvider<Any>

        val glsRepositoryProvider: Provider<GlsRepository>

        val glsViewModelProvider: ViewModelSwitchingProvider<Any>

        val hrsViewModelProvider: ViewModelSwitchingProvider<Any>

        val htsViewModelProvider: ViewModelSwitchingProvider<Any>
        val historyViewModelProvider: ViewModelSwitchingProvider<Any>
        /**
         * Wrapped through ProviderFactory.create and read by the home (13), scanner (22) and
         * update (25) view-model branches.
         */
        val scannerRepositoryProvider: Provider<ScannerRepository>

        val homeViewModelProvider: ViewModelSwitchingProvider<Any>

        val nrfHomeViewModelProvider: ViewModelSwitchingProvider<Any>

        val mainViewModelProvider: ViewModelSwitchingProvider<Any>

        val navigationViewModelProvider: ViewModelSwitchingProvider<Any>

        val prxViewModelProvider: ViewModelSwitchingProvider<Any>

        val rscsViewModelProvider: ViewModelSwitchingProvider<Any>

        val raceViewModelProvider: ViewModelSwitchingProvider<Any>

        val scannerNavigationViewModelProvider: ViewModelSwitchingProvider<Any>

        val scannerViewModelProvider: ViewModelSwitchingProvider<Any>

        val settingsViewModelProvider: ViewModelSwitchingProvider<Any>

        val uartViewModelProvider: ViewModelSwitchingProvider<Any>

        val updateViewModelProvider: ViewModelSwitchingProvider<Any>

        init {
            // Every provider here receives this while the constructor is still running.
            // ViewModelSwitchingProvider reads viewModelComponent fields only inside get().
            val provider: Provider<NotificationFactory> = ViewModelSwitchingProvider(component, this, 2)
            // Applies the same wrap-unless-already-wrapped rule as the AppComponent init block,
            // here to branch 2.
            notificationProvider =
                if (provider !is SingleInstanceProvider<*> && provider !is ProviderFactory<*>) {
                    SingleInstanceProvider(provider)
                } else {
                    provider
                }

            // Branch 1 (BpsRepository) goes through ProviderFactory.create, unlike the view-model
            // providers, which are stored unwrapped. Branch 0 reads it for BPSViewModel.
            deviceRepositoryProvider =
                ProviderFactory.create(ViewModelSwitchingProvider(component, this, 1))

            // The view-model providers are raw ViewModelSwitchingProvider instances, so each get()
            // runs its branch and constructs a new view model.
            bpsViewModelProvider = ViewModelSwitchingProvider(component, this, 0)

            cgmViewModelProvider = ViewModelSwitchingProvider(component, this, 3)

            cscViewModelProvider = ViewModelSwitchingProvider(component, this, 4)

            configurationViewModelProvider = ViewModelSwitchingProvider(component, this, 5)

            driversViewModelProvider = ViewModelSwitchingProvider(component, this, 6)

            glsDetailsViewModelProvider = ViewModelSwitchingProvider(component, this, 7)

            // Branch 9 is wrapped the same way as branch 1 and feeds GLSViewModel in branch 8.
            glsRepositoryProvider =
                ProviderFactory.create(ViewModelSwitchingProvider(component, this, 9))

            glsViewModelProvider = ViewModelSwitchingProvider(component, this, 8)

            hrsViewModelProvider = ViewModelSwitchingProvider(component, this, 10)

            htsViewModelProvider = ViewModelSwitchingProvider(component, this, 11)
            historyViewModelProvider = ViewModelSwitchingProvider(component, this, 12)
            scannerRepositoryProvider =
                ProviderFactory.create(ViewModelSwitchingProvider(component, this, 14))

            homeViewModelProvider = ViewModelSwitchingProvider(component, this, 13)

            // Branch 15 builds the second HomeViewModel. It is registered under its own package
            // name, so it does not clash with the HomeViewModel at branch 13.
            nrfHomeViewModelProvider = ViewModelSwitchingProvider(component, this, 15)

            mainViewModelProvider = ViewModelSwitchingProvider(component, this, 16)

            navigationViewModelProvider = ViewModelSwitchingProvider(component, this, 17)

            prxViewModelProvider = ViewModelSwitchingProvider(component, this, 18)

            rscsViewModelProvider = ViewModelSwitchingProvider(component, this, 19)

            raceViewModelProvider = ViewModelSwitchingProvider(component, this, 20)

            scannerNavigationViewModelProvider = ViewModelSwitchingProvider(component, this, 21)

            scannerViewModelProvider = ViewModelSwitchingProvider(component, this, 22)

            settingsViewModelProvider = ViewModelSwitchingProvider(component, this, 23)

            uartViewModelProvider = ViewModelSwitchingProvider(component, this, 24)

            updateViewModelProvider = ViewModelSwitchingProvider(component, this, 25)
        }

        /**
         * Builds a map of exactly 22 entries keyed by fully qualified class name, one for each
         * name in viewModelKeys. Each value is an unchecked cast of a
         * ViewModelSwitchingProvider<Any>, so a branch returning a non-ViewModel would fail only
         * where its result is used as one.
         */
        @Suppress("unchecked_cast")
        override fun viewModelProviders(): Map<String, Provider<ViewModel>> {
            // Validates the expected size before the builder is sized with the same number. It
            // must rise with each added entry.
            SizeChecks.checkNonNegative(22, "expectedSize")
            // run makes the builder the receiver, so put and build act on it, and the result of
            // build() becomes the return value.
            return CompactMap.Builder<String, Provider<ViewModel>>(22).run {
                put(
                    "no.nordicsemi.android.bps.viewmodel.BPSViewModel",
                    bpsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.cgms.viewmodel.CGMViewModel",
                    cgmViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.csc.viewmodel.CSCViewModel",
                    cscViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.configuration.viewmodel.ConfigurationViewModel",
                    configurationViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.drivers.viewmodel.DriversViewModel",
                    driversViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.gls.details.viewmodel.GLSDetailsViewModel",
                    glsDetailsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.gls.main.viewmodel.GLSViewModel",
                    glsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.hrs.viewmodel.HRSViewModel",
                    hrsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.hts.viewmodel.HTSViewModel",
                    htsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.history.viewmodel.HistoryViewModel",
                    historyViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.home.viewmodel.HomeViewModel",
                    homeViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.nrftoolbox.viewmodel.HomeViewModel",
                    nrfHomeViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.main.viewmodel.MainViewModel",
                    mainViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.navigation.NavigationViewModel",
                    navigationViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.prx.viewmodel.PRXViewModel",
                    prxViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.rscs.viewmodel.RSCSViewModel",
                    rscsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.race.viewmodel.RaceViewModel",
                    raceViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.ui.scanner.navigation.viewmodel.ScannerNavigationViewModel",
                    scannerNavigationViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.ui.scanner.scanner.viewmodel.ScannerViewModel",
                    scannerViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.settings.viewmodel.SettingsViewModel",
                    settingsViewModelProvider as Provider<ViewModel>
                )
                put(
                    "no.nordicsemi.android.uart.viewmodel.UARTViewModel",
                    uartViewModelProvider as Provider<ViewModel>
                )
                put(
                    "com.prinoto.lapmonitormodule.ui.update.viewmodel.UpdateViewModel",
                    updateViewModelProvider as Provider<ViewModel>
                )
                // Produces the finished map. The 22 puts above use 22 distinct keys, so no entry
                // replaces another.
                build()
            }
        }

        /**
         * Maps an id to a new object on every get(). Each id except 1, 2, 9 and 14 yields a view
         * model; those four yield BpsRepository, a NotificationFactory, GlsRepository and
         * ScannerRepository. App-wide dependencies come from component and scope-local ones from
         * viewModelComponent. Any id outside 0 to 25 throws AssertionError.
         */
        class ViewModelSwitchingProvider<T : Any>(
            val component: AppComponent,
            val viewModelComponent: ViewModelComponentImpl,
            val id: Int
        ) : Provider<T> {
            @Suppress("unchecked_cast")
            override fun get(): T? {
                when (id) {
                    0 -> {
                        return BPSViewModel(
                            viewModelComponent.deviceRepositoryProvider.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    1 -> {
                        // viewModelComponent.component is the same AppComponent as component,
                        // because ViewModelComponentImpl passes its own component when it creates
                        // these providers. Both context lookups therefore read one contextModule.
                        return BpsRepository(
                            ContextProvider.provideContext(component.contextModule),
                            viewModelComponent.notificationProvider.get(),
                            AppName(ContextProvider.provideContext(viewModelComponent.component.contextModule))
                        ) as T?
                    }

                    2 -> {
                        // Each create call makes a new AppNotification with a new
                        // NotificationChannelHelper; the factory object itself keeps no state
                        // beyond the two component references.
                        return object : NotificationFactory {
                            override fun create(
                                title: String?,
                                text: String?,
                                bigText: String?
                            ): AppNotification {
                                return AppNotification(
                                    ContextProvider.provideContext(component.contextModule),
                                    NotificationChannelHelper(ContextProvider.provideContext(viewModelComponent.component.contextModule)),
                                    title, text, bigText
                                )
                            }
                        } as T?
                    }

                    3 -> {
                        return CGMViewModel(
                            component.cgmRepository.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    4 -> {
                        return CSCViewModel(
                            component.cscRepository.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    // Branches 5, 6, 12, 13, 16, 20 and 23 build the Configuration, Drivers,
                    // History, Home, Main, Race and Settings view models from app-level providers.
                    // Of these, only Home (13) also reads a scope-local provider.
                    5 -> {
                        return ConfigurationViewModel(
                            ContextProvider.provideContext(component.contextModule),
                            component.uiDispatcher.get(),
                            component.mainDispatcher.get(),
                            component.eventRepository.get(),
                            component.configRepository.get(),
                            component.lapRepository.get(),
                            component.historyRepository.get(),
                            component.trackRepository.get(),
                            component.preferences.get()
                        ) as T?
                    }

                    // DriversViewModel receives sessionRepository (id 8), so building it can
                    // resolve the whole ZalmeNiaRepository graph, the live socket included.
                    6 -> {
                        return DriversViewModel(
                            ContextProvider.provideContext(component.contextModule),
                            component.uiDispatcher.get(),
                            component.eventRepository.get(),
                            component.sessionRepository.get(),
                            component.settingsStore.get(),
                            component.preferences.get()
                        ) as T?
                    }

                    7 -> {
                        return GLSDetailsViewModel(component.analyticsTracker.get()) as T?
                    }

                    8 -> {
                        return GLSViewModel(
                            viewModelComponent.glsRepositoryProvider.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    9 -> {
                        return GlsRepository(
                            ContextProvider.provideContext(component.contextModule),
                            viewModelComponent.notificationProvider.get(),
                            AppName(ContextProvider.provideContext(viewModelComponent.component.contextModule))
                        ) as T?
                    }

                    10 -> {
                        return HRSViewModel(
                            component.hrsRepository.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    11 -> {
                        return HTSViewModel(
                            component.htsRepository.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    12 -> {
                        return HistoryViewModel(
                            component.uiDispatcher.get(),
                            component.lapRepository.get(),
                            component.preferenceStore.get(),
                            component.preferences.get()
                        ) as T?
                    }

                    13 -> {
                        // HomeViewModel gets a new BluetoothHelper from createBleRepository on
                        // every build, not a shared one. It also gets the scope's
                        // ScannerRepository.
                        return HomeViewModel(
                            component.uiDispatcher.get(),
                            createBleRepository(component),
                            component.sessionRepository.get(),
                            viewModelComponent.scannerRepositoryProvider.get(),
                            component.lapRepository.get(),
                            component.settingsStore.get(),
                            component.settingsRepository.get()
                        ) as T?
                    }

                    14 -> {
                        // ScannerRepository gets its own new BluetoothHelper too.
                        // createBleRepository resolves bluetoothDataSource, and this branch
                        // resolves it again for the second argument.
                        return ScannerRepository(
                            createBleRepository(component),
                            component.bluetoothDataSource.get(),
                            component.bluetoothStateMonitor.get()
                        ) as T?
                    }

                    15 -> {
                        // The full name is needed here because the imported HomeViewModel is the
                        // zalmenia one.
                        return no.nordicsemi.android.nrftoolbox.viewmodel.HomeViewModel(
                            component.analyticsTracker.get(), component.uuidRegistry.get(),
                            component.cgmRepository.get(), component.cscRepository.get(),
                            component.hrsRepository.get(), component.htsRepository.get(),
                            component.prxRepository.get(), component.rscsRepository.get(),
                            component.uartRepository.get(),
                            NotificationChannelHelper(ContextProvider.provideContext(viewModelComponent.component.contextModule))
                        ) as T?
                    }

                    16 -> {
                        // MainViewModel depends only on sessionRepository (id 8).
                        return MainViewModel(component.sessionRepository.get()) as T?
                    }

                    17 -> {
                        return NavigationViewModel(component.analyticsTracker.get()) as T?
                    }

                    18 -> {
                        return PRXViewModel(
                            component.prxRepository.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    19 -> {
                        return RSCSViewModel(
                            component.rscsRepository.get(),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    20 -> {
                        // RaceViewModel takes ten values, including the live socket chain through
                        // settingsRepository (id 17) and both preference stores (ids 15 and 19).
                        return RaceViewModel(
                            ContextProvider.provideContext(component.contextModule),
                            component.uiDispatcher.get(),
                            component.lapRepository.get(),
                            component.eventRepository.get(),
                            component.trackRepository.get(),
                            component.configRepository.get(),
                            component.historyRepository.get(),
                            component.preferenceStore.get(),
                            component.settingsRepository.get(),
                            component.preferences.get()
                        ) as T?
                    }

                    21 -> {
                        // Uses a new BluetoothHelper per build, as branches 13 and 14 do.
                        return ScannerNavigationViewModel(
                            createBleRepository(component),
                            component.analyticsTracker.get()
                        ) as T?
                    }

                    22 -> {
                        // Reads the same scannerRepositoryProvider as branches 13 and 25.
                        return ScannerViewModel(
                            component.bluetoothDataSource.get(),
                            viewModelComponent.scannerRepositoryProvider.get()
                        ) as T?
                    }

                    23 -> {
                        // SettingsViewModel receives the preferences (id 15), RaceShare (id 19,
                        // itself built on those preferences) and SocketManager (id 17).
                        return SettingsViewModel(
                            ContextProvider.provideContext(component.contextModule),
                            component.preferences.get(),
                            component.preferenceStore.get(),
                            component.settingsRepository.get()
                        ) as T?
                    }

                    24 -> {
                        return UARTViewModel(
                            component.uartRepository.get(),
                            component.analyticsTracker.get(),
                            component.uartCommandStore.get()
                        ) as T?
                    }

                    25 -> {
                        // UpdateViewModel pairs the scope's ScannerRepository with the app-level
                        // UpdateRepository (id 37).
                        return UpdateViewModel(
                            viewModelComponent.scannerRepositoryProvider.get(),
                            component.updateRepository.get()
                        ) as T?
                    }

                    else -> {
                        // Reached only when a provider was constructed with an id outside 0 to 25.
                        // The AssertionError carries that id as its message.
                        throw AssertionError(id)
                    }
                }
            }
        }
    }

    /**
     * Builds a new ActivityComponentImpl per build() call and passes on the retained component it
     * was made with.
     */
    class ActivityComponentBuilder(
        val component: AppComponent,
        val activityRetainedComponent: ActivityRetainedComponentImpl
    ) : ActivityComponentBuilderType {
        var activity: Activity? = null
        override fun build(): ActivityComponentBase = ActivityComponentImpl(component, activityRetainedComponent)
    }

    /**
     * The setter methods return this builder, so calls can be chained before build(). build()
     * creates a new ViewModelComponentImpl from the two stored components.
     */
    class ViewModelComponentBuilder(
        val component: AppComponent,
        val activityRetainedComponent: ActivityRetainedComponentImpl
    ) : ViewModelComponentBuilderType {
        var savedStateHandle: SavedStateHandle? = null
        override fun savedStateHandle(handle: SavedStateHandle) = apply { savedStateHandle = handle }
        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this
        override fun build(): ViewModelComponent = ViewModelComponentImpl(component, activityRetainedComponent)
    }

    /**
     * Application-level counterpart of ViewModelSwitchingProvider, for ids 0 to 38. get() runs the
     * id's branch each time, and any reuse comes from the wrapper a field puts around it, such as
     * SingleInstanceProvider for id 25. Many branches call get() on other fields, so changing one
     * branch can change many objects.
     */
    class SwitchingProvider<T : Any>(val component: AppComponent, val id: Int) : Provider<T> {
        @Suppress("unchecked_cast")
        override fun get(): T? {
            when (id) {
                0 -> {
                    // Fetches racerDao() from the database at id 1. The result passes through
                    // requireNonNull, so a null DAO throws NullPointerException with the fixed
                    // message; branches 2 to 5 do the same.
                    return Objects.requireNonNull(
                        component.zalmeNiaDatabase.get().racerDao(),
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                1 -> {
                    val context = ContextProvider.provideContext(component.contextModule)
                    // The bare name zalmenia.db puts the file in the app's default database
                    // directory, which is where Room places a name given without a path.
                    val builder = Room.databaseBuilder(context, ZalmeNiaDatabase::class.java, "zalmenia.db")
                    val callback = PilotImportMigration(context)
                    // PilotImportMigration is attached as a Room callback before build(), so it is
                    // in place for the database's create and open events.
                    builder.addCallback(callback)
                    return builder.build() as T?
                }

                2 -> {
                    return Objects.requireNonNull(
                        component.zalmeNiaDatabase.get().driverDao(),
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                3 -> {
                    return Objects.requireNonNull(
                        component.zalmeNiaDatabase.get().driverDao2(),
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                4 -> {
                    return Objects.requireNonNull(
                        component.zalmeNiaDatabase.get().configDao(),
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                5 -> {
                    return Objects.requireNonNull(
                        component.zalmeNiaDatabase.get().historyDao(),
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                6 -> {
                    return Objects.requireNonNull(
                        DispatcherProvider.io,
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                7 -> {
                    return Objects.requireNonNull(
                        MainDispatcherSource.dispatcher,
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                // ZalmeNiaRepository is built from thirteen dependencies. Two of them, from
                // createAppDataStore and createBleRepository, are new on every build and are not
                // shared with other consumers.
                8 -> {
                    return ZalmeNiaRepository(
                        ContextProvider.provideContext(component.contextModule),
                        component.uiDispatcher.get(),
                        component.ioDispatcher.get(),
                        createAppDataStore(component),
                        component.historyRepository.get(),
                        component.trackRepository.get(),
                        component.eventRepository.get(),
                        component.lapRepository.get(),
                        component.configRepository.get(),
                        component.settingsStore.get(),
                        component.preferences.get(),
                        createBleRepository(component),
                        component.settingsRepository.get()
                    ) as T?
                }

                9 -> {
                    // A new single-thread executor per run of this branch, so tasks sent through
                    // one ExecutorDispatcher run one at a time in submission order.
                    val service: ExecutorService = Executors.newSingleThreadExecutor()
                    return ExecutorDispatcher(service) as T?
                }

                10 -> {
                    return HistoryRepository(component.historyDao.get()) as T?
                }

                11 -> {
                    return RacerStore(component.racerDao.get()) as T?
                }

                12 -> {
                    return EventRepository(component.driverDao.get()) as T?
                }

                13 -> {
                    // raceDao here is id 3, whose branch calls driverDao2() on the database.
                    // defaultDispatcher is id 14 and uiDispatcher is id 6.
                    return RaceRepository(
                        ContextProvider.provideContext(component.contextModule),
                        component.uiDispatcher.get(),
                        component.defaultDispatcher.get(),
                        component.raceDao.get(),
                        component.preferences.get(),
                        component.settingsStore.get(),
                        component.settingsRepository.get(),
                        component.configDao.get()
                    ) as T?
                }

                14 -> {
                    return Objects.requireNonNull(
                        DispatcherProvider.defaultPool,
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                15 -> {
                    val sharedPreferences: SharedPreferences =
                        ContextProvider.provideContext(component.contextModule).getSharedPreferences(
                            "lap_monitor_preferences",
                            Context.MODE_PRIVATE
                        )
                    return sharedPreferences as T?
                }

                16 -> {
                    return SoundUtils(
                        ContextProvider.provideContext(component.contextModule),
                        component.mainDispatcher.get(),
                        component.defaultDispatcher.get(),
                        component.preferences.get()
                    ) as T?
                }

                // SocketManager needs the live socket (id 18) and RaceShare (id 19), so resolving
                // it always runs the URL handling in branch 18.
                17 -> {
                    return SocketManager(
                        ContextProvider.provideContext(component.contextModule),
                        component.preferences.get(),
                        component.socketConnection.get(),
                        component.preferenceStore.get()
                    ) as T?
                }

                18 -> {
                    // Resolve the live socket, reusing a cached connection manager where possible
                    val context = ContextProvider.provideContext(component.contextModule)
                    // The URL text comes from the live_url string resource. URI() throws
                    // URISyntaxException for text that is not a valid URI, before any of the
                    // fallbacks below apply.
                    val liveUrl = context.getString(R.string.live_url)
                    val uri = URI(liveUrl)
                    val options = SocketFactory.ConnectOptions()
                    var scheme = uri.scheme
                    // String.matches needs the whole scheme to match, so only http, https, ws and
                    // wss are kept. A missing scheme or any other, such as ftp or an upper-case
                    // HTTPS, becomes https.
                    if (scheme == null || !scheme.matches(Regex("^https?|wss?$"))) {
                        scheme = "https"
                    }
                    var port = uri.port
                    // A port of -1 means the URI had none. The default comes from
                    // UrlPatterns.plainScheme (80) or secureScheme (443). If neither pattern
                    // matches the scheme, the port stays -1 and is left out of the rebuilt URL.
                    if (port == -1) {
                        if (UrlPatterns.plainScheme.matcher(scheme).matches()) {
                            port = 80
                        } else if (UrlPatterns.secureScheme.matcher(scheme).matches()) {
                            port = 443
                        }
                    }
                    var rawPath = uri.rawPath
                    // An empty or missing path becomes a single slash, so the namespace read later
                    // from url.path is never empty.
                    if (rawPath == null || rawPath.length == 0) {
                        rawPath = "/"
                    }
                    val rawUserInfo = uri.rawUserInfo
                    val rawQuery = uri.rawQuery
                    val rawFragment = uri.rawFragment
                    var host = uri.host
                    // URI leaves host null when the authority is not a server name. The authority
                    // is then parsed with UrlPatterns.authority and its second group becomes the
                    // host. A missing authority or a failed match throws RuntimeException.
                    if (host == null) {
                        val rawAuthority = uri.rawAuthority
                            ?: throw RuntimeException("unable to parse the host from the authority")
                        val matcher = UrlPatterns.authority.matcher(rawAuthority)
                        if (!matcher.matches()) {
                            throw RuntimeException("unable to parse the host from the authority")
                        }
                        host = matcher.group(2)
                    }
                    val url: URL
                    try {
                        // Rebuilds the text as scheme, userinfo and @, host, colon and port, path,
                        // question mark and query, hash and fragment, each optional part only when
                        // present. Raw parts are used so escapes are kept as they were. A
                        // MalformedURLException here, or a URISyntaxException from toURI() below,
                        // is rethrown wrapped in RuntimeException.
                        val urlText = StringBuilder().append(scheme).append("://")
                            .append(if (rawUserInfo != null) rawUserInfo + "@" else "").append(host)
                            .append(if (port != -1) ":" + port else "").append(rawPath)
                            .append(if (rawQuery != null) "?" + rawQuery else "")
                            .append(if (rawFragment != null) "#" + rawFragment else "").toString()
                        url = URL(urlText)
                    } catch (e: MalformedURLException) {
                        throw RuntimeException(e)
                    }
                    val normalizedUri: URI
                    try {
                        normalizedUri = url.toURI()
                    } catch (e: URISyntaxException) {
                        throw RuntimeException(e)
                    }
                    val protocol = url.protocol
                    // A known port was already written into the text, so url.port is -1 here only
                    // when neither pattern matched. The same fallback then runs again on
                    // url.protocol.
                    var managerPort = url.port
                    if (managerPort == -1) {
                        if (UrlPatterns.plainScheme.matcher(protocol).matches()) {
                            managerPort = 80
                        } else if (UrlPatterns.secureScheme.matcher(protocol).matches()) {
                            managerPort = 443
                        }
                    }
                    // The manager key holds protocol, host and port, but not path. Two live URLs
                    // that differ only in path therefore share one cached ConnectionManager, and
                    // each path becomes its own namespace. For example, with no port and a scheme
                    // neither pattern matches, the key ends in :-1.
                    val managerKey = protocol + "://" + url.host + ":" + managerPort
                    val path = url.path
                    val managers = SocketFactory.managers
                    // True when a manager for the key exists and already has a socket registered
                    // for this path. containsKey is checked first, so the !! is reached only for a
                    // present entry.
                    val namespaceCached =
                        managers.containsKey(managerKey) && managers[managerKey]!!.namespaces.containsKey(path)
                    val query = url.query
                    // The URL's query is copied into the connect options only when the options
                    // carry no query of their own. options is a new ConnectOptions on each run of
                    // this branch.
                    if (query != null) {
                        val currentQuery = options.query
                        if (currentQuery == null || currentQuery.isEmpty()) {
                            options.query = query
                        }
                    }
                    val manager: ConnectionManager
                    // When the path is already taken, a new ConnectionManager is created and not
                    // stored in managers, so this socket gets its own connection. Otherwise the
                    // cached manager for the key is used, and it is created first if the key is
                    // absent.
                    if (namespaceCached) {
                        val logger = SocketFactory.logger
                        // isLoggable guards the formatting, so the message is built only when FINE
                        // logging is on.
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(String.format("ignoring socket cache for %s", normalizedUri))
                        }
                        manager = ConnectionManager(normalizedUri, options)
                    } else {
                        if (!managers.containsKey(managerKey)) {
                            val logger = SocketFactory.logger
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine(String.format("new io instance for %s", normalizedUri))
                            }
                            // putIfAbsent does not replace an entry stored since the containsKey
                            // check, and the lookup below reads whichever manager is in the map.
                            managers.putIfAbsent(managerKey, ConnectionManager(normalizedUri, options))
                        }
                        manager = managers[managerKey]!!
                    }
                    val namespace = url.path
                    // Locking manager.namespaces makes the lookup and the insert one step for
                    // every run of this branch, so two callers asking for the same path on one
                    // manager get the same SocketClient.
                    synchronized(manager.namespaces) {
                        var socket = manager.namespaces[namespace]
                        if (socket == null) {
                            // The new SocketClient is registered under its path in the manager.
                            // The next run of this branch for the same key and path therefore
                            // finds namespaceCached true and takes the uncached route above.
                            socket = SocketClient(manager, namespace, options)
                            manager.namespaces[namespace] = socket
                        }
                        return socket as T?
                    }
                }

                19 -> {
                    // RaceShare is built on the same preferences file as every other consumer of
                    // id 15.
                    return RaceShare(
                        ContextProvider.provideContext(component.contextModule),
                        component.preferences.get()
                    ) as T?
                }

                20 -> {
                    return ConfigRepository(
                        component.configDao.get(),
                        component.preferences.get()
                    ) as T?
                }

                21 -> {
                    return BluetoothDataSource(ContextProvider.provideContext(component.contextModule)) as T?
                }

                22 -> {
                    return UuidRegistry() as T?
                }

                23 -> {
                    return AnalyticsTracker(ContextProvider.provideContext(component.contextModule)) as T?
                }

                24 -> {
                    // Each run makes a new BleServiceStarter and AppName through the companion
                    // helpers, while notificationProvider is the wrapped id 25. Branches 26, 27,
                    // 28, 30, 31 and 32 follow the same pattern.
                    return CgmRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                25 -> {
                    // Branch 2 of ViewModelSwitchingProvider builds the same kind of factory. This
                    // is the application-level one, read through notificationProvider, and each
                    // create call yields a new AppNotification.
                    return object : NotificationFactory {
                        override fun create(title: String?, text: String?, bigText: String?): AppNotification {
                            return AppNotification(
                                ContextProvider.provideContext(component.contextModule),
                                NotificationChannelHelper(ContextProvider.provideContext(component.contextModule)),
                                title, text, bigText
                            )
                        }
                    } as T?
                }

                26 -> {
                    return CscRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                27 -> {
                    return HrsRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                28 -> {
                    return HtsRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                29 -> {
                    val adapter: BluetoothAdapter =
                        (ContextProvider.provideContext(component.contextModule).getSystemService("bluetooth") as BluetoothManager).getAdapter()
                    return BluetoothStateMonitor(adapter) as T?
                }

                30 -> {
                    // PrxRepository also takes a PrxServiceHelper and a PrxNotifier, each new per
                    // run and built from the context.
                    return PrxRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        PrxServiceHelper(ContextProvider.provideContext(component.contextModule)),
                        PrxNotifier(ContextProvider.provideContext(component.contextModule)),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                31 -> {
                    return RscsRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                32 -> {
                    // UartRepository takes uartFileHelper (id 33) on top of the pattern shared
                    // with the other repositories.
                    return UartRepository(
                        ContextProvider.provideContext(component.contextModule),
                        createAppDataStore(component),
                        component.uartFileHelper.get(),
                        component.notificationProvider.get(),
                        createPreferenceStorage(component)
                    ) as T?
                }

                33 -> {
                    return UartConfigStore(ContextProvider.provideContext(component.contextModule)) as T?
                }

                34 -> {
                    // UartCommandStore goes through uartDao (id 35), which reads q() from the
                    // database at id 36.
                    return UartCommandStore(component.uartDao.get()) as T?
                }

                35 -> {
                    return Objects.requireNonNull(
                        component.uartDatabase.get().q(),
                        "Cannot return null from a non-@Nullable @Provides method"
                    ) as T?
                }

                36 -> {
                    val context = ContextProvider.provideContext(component.contextModule)
                    // The file is toolbox_uart.db. UartMigrations.migration is registered before
                    // build(), so Room can apply it when it opens an older version of that file.
                    val builder = Room.databaseBuilder(context, ConfigurationsDatabase::class.java, "toolbox_uart.db")
                    val migrations = arrayOf(UartMigrations.migration)
                    builder.addMigrations(*migrations)
                    return builder.build() as T?
                }

                37 -> {
                    return UpdateRepository(ContextProvider.provideContext(component.contextModule)) as T?
                }

                38 -> {
                    // DfuRepository takes no dependencies.
                    return DfuRepository() as T?
                }

                else -> {
                    // Only ids 0 to 38 have branches. A provider made with any other id throws
                    // AssertionError carrying that id.
                    throw AssertionError(id)
                }
            }
        }
    }

    /**
     * Helpers used by both provider classes. Each call builds a new object, so no two callers
     * share the result.
     */
    companion object {
        @JvmStatic
        fun createBleRepository(component: AppComponent): BluetoothHelper {
            return BluetoothHelper(
                ContextProvider.provideContext(component.contextModule),
                component.bluetoothDataSource.get()
            )
        }

        @JvmStatic
        fun createAppDataStore(component: AppComponent): BleServiceStarter {
            return BleServiceStarter(ContextProvider.provideContext(component.contextModule))
        }

        @JvmStatic
        fun createPreferenceStorage(component: AppComponent): AppName {
            return AppName(ContextProvider.provideContext(component.contextModule))
        }
    }
}
