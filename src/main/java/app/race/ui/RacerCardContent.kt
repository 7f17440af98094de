package app.race.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.race.items.RacerDetailsItem

import com.prinoto.zalmenia.R

/**
 * Shows a bold label followed by three stat columns: lap average, top-five average and top-ten
 * average.
 */
internal class RacerCardContent(private val racer: RacerDetailsItem) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(
                text = stringResource(R.string.average),
                modifier = Modifier.padding(end = statPadding),
                fontWeight = FontWeight.Bold
            )
            // This adds 8.dp on top of the label's end padding.
            Spacer(modifier = Modifier.width(8.dp))

            // The minimum width stops a column from shrinking below statMinWidth when its value is
            // short.
            Column(modifier = Modifier.widthIn(min = statMinWidth).padding(horizontal = statPadding)) {
                Text(text = stringResource(R.string.lap), style = MaterialTheme.typography.caption)
                // The values are shown as the item already formats them, and all three use the
                // same font resource.
                Text(
                    text = racer.avgLap,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.raw.fragmentmono_regular))
                )
            }

            Column(modifier = Modifier.widthIn(min = statMinWidth).padding(horizontal = statPadding)) {
                Text(text = stringResource(R.string.top_five), style = MaterialTheme.typography.caption)
                Text(
                    text = racer.avgTopFive,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.raw.fragmentmono_regular))
                )
            }

            // The last column pads only its start, so no extra space is left at the row's end.
            Column(modifier = Modifier.widthIn(min = statMinWidth).padding(start = statPadding)) {
                Text(text = stringResource(R.string.top_ten), style = MaterialTheme.typography.caption)
                Text(
                    text = racer.avgTopTen,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(R.raw.fragmentmono_regular))
                )
            }
        }
    }
}
