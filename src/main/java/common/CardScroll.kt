package common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The scroll state of one racer card row. */
@Composable
fun rememberCardScrollState(): ScrollState = rememberScrollState()

/** A full-width row that scrolls sideways when its card is wider than the screen. */
fun cardScrollModifier(state: ScrollState): Modifier = Modifier.fillMaxWidth().horizontalScroll(state)
