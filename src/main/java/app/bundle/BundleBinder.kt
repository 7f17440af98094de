package app.bundle

import android.os.Bundle
import android.os.IBinder

/**
 * Puts an IBinder.
 * @param key The key.
 * @param value The value.
 */
fun Bundle.putBinder(key: String, value: IBinder?) = putBinder(key, value)
