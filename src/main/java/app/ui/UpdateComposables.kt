/*
 * Holds two reusable composable lambdas: a Done label for a button row and a searching message for
 * an animated-visibility block. As properties of an object, each lambda is created once and shared
 * by every caller.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R

object UpdateComposables {
    val doneButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.done))
    }

    val searchingLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(stringResource(R.string.searching))
    }
}
