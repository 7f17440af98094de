/*
 * Draws a single-line search field bound to a caller-owned text state. Typing writes each new
 * value into textState, and the trailing close icon sets it to an empty string, which hides that
 * icon on the next recomposition. The placeholder and leading icon come from HistorySearchContent.
 * Indicator and background colors are all transparent, so the field blends into its container.
 */
package app.history.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.prinoto.zalmenia.R

class SearchBarContent(val textState: MutableState<String>) : @Composable () -> Unit {
    @Composable override operator fun invoke() {
        // Reading textState.value here subscribes this composable, so changes made to the state
        // elsewhere also redraw the field.
        TextField(
            value = textState.value,
            onValueChange = { textState.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent),
            placeholder = HistorySearchContent.placeholderLambda,
            leadingIcon = HistorySearchContent.searchIconLambda,
            trailingIcon = {
                // Clear button, shown only while there is text to clear
                if (textState.value.isNotEmpty()) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = {
                            textState.value = ""
                        })
                    )
                }
            },
            singleLine = true,
            maxLines = 1,
            colors = TextFieldDefaults.textFieldColors(
                textColor = MaterialTheme.colors.onSurface,
                backgroundColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            )
        )
    }
}
