/*
 * Reads the string saved under LAST_CONFIGURATION in a Preferences DataStore named "configuration"
 * and exposes it as a Flow<String?>. ConfigFlow wraps the DataStore's data flow. On each collect
 * it hands every Preferences snapshot to a ConfigFlowCollector, which looks up lastConfigKey and
 * emits that value downstream. Nothing in this class writes the key.
 */
package app.uart

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UartConfigStore(context: Context) {
    /**
     * The DataStore's work runs on the IO dispatcher, and SupervisorJob keeps one failed child
     * from cancelling the scope.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "configuration",
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    )

    val lastConfigKey: Preferences.Key<String> = stringPreferencesKey("LAST_CONFIGURATION")

    /**
     * This is built during construction, but lastConfigKey is only read when a snapshot is
     * emitted.
     */
    val configFlow: ConfigFlow = ConfigFlow(context.dataStore.data, this)

    class ConfigFlow(
        private val flow: Flow<Preferences>,
        private val store: UartConfigStore,
    ) : Flow<String?> {

        override suspend fun collect(collector: FlowCollector<String?>) {
            // Each collect starts a new subscription to the preferences data.
            flow.collect(ConfigFlowCollector(collector, store))
        }

        // The lookup result is cast to T unchecked; through ConfigFlow, T is String?.
        class ConfigFlowCollector<T>(
            private val collector: FlowCollector<T>,
            private val store: UartConfigStore
        ): FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // When the key is absent (nothing saved yet) the lookup yields null, which is
                // emitted as the flow's String? value.
                collector.emit(
                    value[store.lastConfigKey] as T
                )
            }
        }
    }
}
