/*
 * Composable wrapper that shows UpToDateMessage and hands it the retry callback fixed at
 * construction.
 */
package app.ui

import androidx.compose.runtime.Composable

class UpdateErrorContent(private val onRetry: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        UpToDateMessage(onRetry)
    }
}
