package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R

class SecondStepContent(
    private val progress: State<Float>
) {
    /**
     * progress.value is read during composition, so this text recomposes on every progress change.
     * alpha is applied first and therefore wraps the padded text.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Text(
            stringResource(R.string.update_second_step_description),
            modifier = Modifier
                .alpha(progress.value)
                .padding(top = 8.dp)
        )
    }
}
