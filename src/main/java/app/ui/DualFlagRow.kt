/*
 * Composable that forwards both flags and both callbacks, unchanged and in order, to SecondStep.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun DualFlagRow(
    primary: Boolean,
    secondary: Boolean,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit
){
    SecondStep(primary, secondary, onFirstAction, onSecondAction)
}
