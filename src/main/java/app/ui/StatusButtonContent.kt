/*
 * Shows the text held in a shared mutable reference, read at each composition. Because the
 * reference is not Compose state, changing it does not by itself trigger recomposition.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Ref

class StatusButtonContent(
    private val label: Ref.ObjectRef<String>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(label.element)
    }
}
