/*
 * Builds Compose form rows: labelled input fields for floats, ints and strings, a section heading,
 * and a single-line text that shrinks to fit. Each input field keeps its own remembered field
 * state, seeded from defaultValue, and shows the caller's value as a greyed placeholder. Every
 * accepted edit is reported through onValueChange. The numeric fields drop edits that fail to
 * parse, so their shown text only changes on valid input.
 */
package app.export

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Shows the text on one line and never wraps it. While a layout overflows the width, the font
 * scale drops by 5% and the text is laid out again. Example: after three overflowing passes the
 * scale is 0.95^3 ≈ 0.857, so 20sp becomes about 17.1sp.
 */
@Composable
fun FadingText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = LocalTextStyle.current,
    fontFamily: FontFamily? = null
) {
    // Font size scale factor, reduced until the text fits on one line
    val alphaComponent = remember { mutableStateOf(1f) }
    // Becomes true once the text fits and may be drawn
    val usage = remember { mutableStateOf(false) }
    return Text(
        text = text,
        modifier = modifier
            .drawWithContent {
                // Drawing is skipped until a pass fits, so the oversized intermediate sizes never
                // reach the screen.
                if (usage.value) drawContent()
            },
        fontFamily = fontFamily,
        overflow = TextOverflow.Visible,
        softWrap = false,
        maxLines = 1,
        onTextLayout = {
            if (it.didOverflowWidth) {
                // Writing this state changes the font size in the style below, which forces
                // another layout and another callback; the loop stops at the first pass that fits.
                alphaComponent.value = alphaComponent.value * 0.95f
            } else {
                usage.value = true
            }
        },
        style = style.copy(
            fontSize = style.fontSize * alphaComponent.value
        )
    )
}

/**
 * Label on the left takes the spare width; the field is held between 60 and 100dp. The field text
 * is seeded from defaultValue only on first composition.
 */
@Composable
fun FloatInputField(
    @StringRes labelRes: Int,
    value: Float? = null,
    defaultValue: Float? = null,
    imeAction: ImeAction = ImeAction.Done,
    onValueChange: (Float?) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Tracks focus so the placeholder is hidden while the user is typing.
    val mainColor = remember { mutableStateOf(false) }
    val modelValue = remember { mutableStateOf(defaultValue?.toString() ?: "") }

    return Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {

        Text(stringResource(labelRes), modifier = Modifier.weight(1f), color = MaterialTheme.colors.onSurface)

        Spacer(Modifier.width(30.dp))

        TextField(
            value = modelValue.value,
            onValueChange = {
                // Text that doesn't parse as a number is rejected
                try {
                    // Empty text reports null. The callback runs before the text is stored, so
                    // when parsing throws neither happens. Example: the field holds "1" and the
                    // user types "x"; "1x" fails to parse and the field stays "1".
                    onValueChange(if (it.isEmpty()) null else it.toFloat())
                    modelValue.value = it
                } catch (e: Exception) {
                }
            },
            modifier = Modifier
                .widthIn(60.dp, 100.dp)
                .onFocusChanged { mainColor.value = it.isFocused },
            textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
            placeholder = {
                if (!mainColor.value) Text(
                    value?.toString() ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.50f),
                    textAlign = TextAlign.Center
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = imeAction),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            shape = CircleShape
        )
    }
}


/**
 * Stores the parsed Int rather than the raw text, so the field always shows the number's normal
 * form. Example: typing "007" stores 7 and the field displays "7".
 */
@Composable
fun IntInputField(
    modifier: Modifier = Modifier.fillMaxWidth(),
    @StringRes labelRes: Int,
    value: Int? = null,
    defaultValue: Int? = null,
    imeAction: ImeAction = ImeAction.Done,
    onValueChange: (Int?) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val mainColor = remember { mutableStateOf(false) }
    val modelValue = remember { mutableStateOf<Int?>(defaultValue) }

    // Remembers the last defaultValue seen, so a new one passed by the caller can be told apart
    // from a recomposition.
    val hash = remember { mutableStateOf(defaultValue) }

    // Take over a changed default value and report it
    if(hash.value != defaultValue) {
        // This runs during composition. The hash is updated last, so the next recomposition finds
        // them equal and does not report again. Example: defaultValue changes from 5 to 8; the
        // field shows 8, the callback gets 8, and the hash becomes 8.
        modelValue.value = defaultValue
        onValueChange(modelValue.value)
        hash.value = defaultValue
    }
    return Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(labelRes), modifier = Modifier.weight(1f), color = MaterialTheme.colors.onSurface)
        Spacer(Modifier.width(30.dp))
        TextField(
            value = modelValue.intValueOf()?.toString() ?: "",
            onValueChange = {
                try {
                    // toInt throws for text outside the Int range, such as "3000000000". The
                    // previous value and text are then kept and nothing is reported.
                    modelValue.value = if(it.isEmpty()) null else it.toInt()
                    onValueChange(modelValue.value)
                } catch (e: Exception) {
                }
            },
            modifier = Modifier
                .widthIn(60.dp, 100.dp)
                .onFocusChanged { mainColor.value = it.isFocused },
            textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
            placeholder = {
                if (!mainColor.value) Text(
                    value?.toString() ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.50f),
                    textAlign = TextAlign.Center
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = imeAction),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            shape = CircleShape
        )
    }
}

/**
 * Accepts every edit and reports it as is. maxLines of 1 turns on single-line mode; larger values
 * let the field grow past its 60dp minimum height. Unlike the numeric fields, the placeholder here
 * is not hidden on focus.
 */
@Composable
fun StringInputField(
    @StringRes labelRes: Int,
    value: String? = null,
    defaultValue: String = "",
    maxLines: Int = 1,
    imeAction: ImeAction = ImeAction.Done,
    onValueChange: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val modelValue = remember { mutableStateOf(defaultValue) }
    return Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(labelRes),
            modifier = Modifier.weight(1f).requiredWidth(100.dp),
            color = MaterialTheme.colors.onSurface
        )
        Spacer(Modifier.width(30.dp))
        TextField(
            value = modelValue.value,
            onValueChange = {
                modelValue.value = it
                onValueChange(modelValue.value)
            },
            modifier = Modifier
                .heightIn(min = 60.dp)
                .widthIn(100.dp, 250.dp),
            placeholder = { Text(value ?: "", color = MaterialTheme.colors.onSurface.copy(alpha = 0.66f)) },
            keyboardOptions = KeyboardOptions(imeAction = imeAction),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            singleLine = maxLines == 1,
            maxLines = maxLines,
            shape = RoundedCornerShape(30.dp)
        )
    }
}

/**
 * Heading in the subtitle1 style, followed by a 16dp gap before the content below it.
 */
@Composable
fun SectionTitle(@StringRes labelRes: Int) {
    return Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val color = MaterialTheme.colors.onSurface
        Text(
            stringResource(labelRes),
            color = color,
            style = MaterialTheme.typography.subtitle1
        )
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Returns the state's current value unchanged. Read inside composition, it makes the caller
 * recompose when the value changes.
 */
fun MutableState<Int?>.intValueOf(): Int? {
    val intVal = value
    return intVal
}
