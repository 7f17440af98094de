/*
 * Gives a BLE foreground service a Dagger Hilt component that is built on first use, and injects
 * the service once during onCreate.
 */
package rscs.service;

import no.nordicsemi.android.rscs.repository.RSCSService;

import app.ble.BleForegroundService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltRscsService extends BleForegroundService implements GeneratedComponentManager<Object> {
    /**
     * Volatile, so a thread that skips the lock in generatedComponent sees a fully built manager.
     */
    public volatile ServiceComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    // creates the component manager lazily, with double-checked locking
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // Injection runs before super.onCreate, so fields are set before the base service starts;
        // the flag prevents a second injection.
        if (!injected) {
            injected = true;
            ((RscsServiceComponent) generatedComponent()).inject((RSCSService) this);
        }
        super.onCreate();
    }
}
