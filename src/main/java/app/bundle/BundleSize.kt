package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/**
 * Puts a Size.
 * @param key The key.
 * @param value The value.
 */
fun Bundle.putSize(key: String, value: Size?) =
    putSize(key, value)

/**
 * Puts a SizeF.
 * @param key The key.
 * @param value The value.
 */
fun Bundle.putSizeF(key: String, value: SizeF?) =
    putSizeF(key, value)
