/*
 * Composable that passes both flags and both callbacks, in order, to ThirdStep.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
fun DualFlagColumn(
    primary: Boolean,
    secondary: Boolean,
    onClickAction: () -> Unit,
    onSecondAction: () -> Unit
){
    ThirdStep(primary, secondary, onClickAction, onSecondAction)
}
