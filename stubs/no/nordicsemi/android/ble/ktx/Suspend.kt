/*
 * Stand-in for no.nordicsemi.android:ble-ktx, which no registry here serves: its one member this app calls,
 * suspend() on a connect request, written over the ble library's own done / fail / invalid callbacks.
 */
package no.nordicsemi.android.ble.ktx

import kotlinx.coroutines.suspendCancellableCoroutine
import no.nordicsemi.android.ble.ConnectRequest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Enqueues the request and returns when the device is connected and initialized; throws when it fails. */
suspend fun ConnectRequest.suspend() = suspendCancellableCoroutine<Unit> { continuation ->
    done { if (continuation.isActive) continuation.resume(Unit) }
        .fail { device, status ->
            if (continuation.isActive) {
                continuation.resumeWithException(IllegalStateException("Connecting to ${device.address} failed: $status"))
            }
        }
        .invalid { if (continuation.isActive) continuation.resumeWithException(IllegalStateException("Invalid request")) }
        .enqueue()
}
