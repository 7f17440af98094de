/*
 * Builds a Material 3 colour scheme in which only primary and primaryContainer come from colour
 * resources. It wraps content in that Material 3 theme and, nested inside it, a Material 2 theme
 * whose Colors are mapped from the same scheme. Composables from either library therefore read one
 * palette.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.prinoto.zalmenia.R

/**
 * The app's Material 3 theme, in the app's primary colour. The parts written in Material 2 get the
 * same colours through Material 2's theme.
 */
@Composable
fun ZalmeNiaTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val primary = colorResource(R.color.md_theme_primary)
    val primaryContainer = colorResource(R.color.md_theme_primary_container)
    // Every role other than these two keeps Material 3's dark or light default, chosen by
    // darkTheme.
    val colorScheme = if (darkTheme) darkColorScheme(primary = primary, primaryContainer = primaryContainer)
        else lightColorScheme(primary = primary, primaryContainer = primaryContainer)
    MaterialTheme(colorScheme = colorScheme) {
        // Nested inside the Material 3 theme so content sees both themes; Material 2's isLight is
        // simply the inverse of darkTheme.
        androidx.compose.material.MaterialTheme(colors = colorScheme.toMaterial2(!darkTheme), content = content)
    }
}

/**
 * Maps Material 3 roles onto Material 2 slots: the containers become the variants, and roles with
 * no Material 2 slot are dropped.
 */
private fun ColorScheme.toMaterial2(isLight: Boolean) = Colors(
    primary = primary, primaryVariant = primaryContainer, secondary = secondary,
    secondaryVariant = secondaryContainer, background = background, surface = surface, error = error,
    onPrimary = onPrimary, onSecondary = onSecondary, onBackground = onBackground, onSurface = onSurface,
    onError = onError, isLight = isLight
)
