/*
 * Draws blank vertical space and thin full-width divider lines.
 */
package app.export

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A full-width 0.5dp line in onSurface at 0.3 alpha, with padding above and below. */
@Composable
fun ListDivider(padding: Dp = 0.dp) {
    // Padding comes before height and background, so the color covers only the 0.5dp line; padding
    // 8dp gives 16.5dp total height.
    Spacer(
        Modifier
            .padding(vertical = padding)
            .height(0.5.dp)
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
            .fillMaxWidth()
    )
}

/**
 * Adds height dp of empty vertical space; 0 takes no room.
 */
@Composable
fun VerticalSpacer(height: Int) {
    Spacer(Modifier.height(height.dp))
}
