package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R
import modifiers.applyProgress

class SecondStepContent(
    private val progress: State<Float>
) : @Composable AnimatedVisibilityScope.() -> Unit {
    /**
     * progress.value is read during composition, so this text recomposes on every progress change.
     * applyProgress is applied first and therefore wraps the padded text.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Text(
            stringResource(R.string.update_second_step_description),
            modifier = Modifier
                .applyProgress(progress.value)
                .padding(top = 8.dp)
        )
    }
}
