/*
 * Keeps a value across recomposition and restores it from the saveable state registry when the
 * host recreates its state, and also forwards events to the shared event bus.
 */
package app.compose.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.autoSaver

import app.events.Event
import app.events.EventBus
import app.events.holder.EventBusHolder
import app.events.target.EventTarget

@Composable
fun <T : Any> rememberSaveable(
    vararg inputs: Any?,
    saver: Saver<T, out Any> = autoSaver(),
    init: () -> T
  ): T {
  val registry = LocalSaveableStateRegistry.current
  // the composite key hash in base 36 identifies this value in the registry
  val key = currentCompositeKeyHash.toString(36)
  // Restored data is consumed once, so when any input changes later, the value comes from init()
  // rather than from old saved data.
  val value = remember(*inputs) {
    @Suppress("UNCHECKED_CAST")
    val restored = registry
      ?.consumeRestored(key)
      ?.let { (saver as Saver<T, Any>).restore(it) }
    restored ?: init()
  }
  // if there is no registry we don't have to register/unregister
  if (registry != null) {
    // Updated states let the provider, which is registered only once per registry and key, save
    // the latest value with the latest saver.
    val saverState = rememberUpdatedState(saver)
    val valueState = rememberUpdatedState(value)
    DisposableEffect(registry, key) {
      val entry = registry.registerProvider(key) {
        @Suppress("UNCHECKED_CAST")
        with(saverState.value as Saver<T, Any>) {
          SaverScope { registry.canBeSaved(it) }.save(valueState.value)
        }
      }
      // Unregistering on dispose frees the key, so a later composition can register it again.
      onDispose {
        entry.unregister()
      }
    }
  }
  return value
}

/**
 * The holder's bus must be an EventBus or the cast throws; dispatch takes the target before the
 * event.
 */
fun dispatchEvent(event: Event, target : EventTarget) {
  (EventBusHolder.eventBus as EventBus).dispatch(target, event)
}
