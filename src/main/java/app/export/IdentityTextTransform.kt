package app.export

import androidx.compose.runtime.Composable

/** The label of a String option: the text itself. */
val IdentityTextTransform: @Composable (String) -> String = { it }
