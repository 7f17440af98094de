/*
 * Holds the save and cancel button labels as composable lambdas that are created once, so every
 * use shares one instance.
 */
package app.race.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import com.prinoto.zalmenia.R

object ComposableSingletons {
    /**
     * Each lambda takes the button's RowScope, ignores it, and shows a localized string resource.
     */
    val saveButtonLambda: ComposableLambda =
        composableLambdaInstance(-985543373, false, @Composable { _: RowScope ->
            Text(text = stringResource(R.string.save))
        })
    val cancelButtonLambda: ComposableLambda =
        composableLambdaInstance(-985543669, false, @Composable { _: RowScope ->
            Text(text = stringResource(R.string.cancel))
        })
}
