/*
 * Draws rows of racer statistics, each a bold label, a gap, then one column per statistic with a
 * caption above a bold value in a bundled font. The class builds the averages row with its columns
 * written out inline. The two top-level functions instead pass caption and value pairs to a shared
 * private row builder. Column spacing and minimum width come from two shared dp values, so every
 * row lines up alike.
 */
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
 * The averages row shows the lap, top five and top ten averages, which the item already holds as
 * formatted strings.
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
            // The label's 8 dp end padding plus this 8 dp spacer leave 16 dp before the first
            // column.
            Spacer(modifier = Modifier.width(8.dp))

            // Each column is at least 64 dp wide and padded 8 dp on both sides, so short values
            // still take the same width in every row.
            Column(modifier = Modifier.widthIn(min = statMinWidth).padding(horizontal = statPadding)) {
                Text(text = stringResource(R.string.lap), style = MaterialTheme.typography.caption)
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

            // This last column pads only its start, so no padding follows the final value.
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

/**
 * Shared by both row layouts, so changing either value changes every stats row at once.
 */
internal val statPadding = 8.dp
internal val statMinWidth = 64.dp

/** The best lap's number, the best three laps in a row and the spread of the lap times. */
@Composable
fun RacerTimesContent(racer: RacerDetailsItem) = RacerStatRow(
    R.string.best, R.string.lap to racer.bestLap, R.string.best_three_laps to racer.bestThreeLaps,
    R.string.std_deviation to racer.std
)

/** At the average pace: the laps done when a timed race ends, or the time its laps take; and how even the laps are. */
@Composable
fun RacerStatsContent(racer: RacerDetailsItem) = RacerStatRow(
    R.string.forecast, R.string.laps to racer.forecastLaps, R.string.time to racer.forecastTime,
    R.string.consistency to racer.consistency
)

// RacerCardContent's layout: a bold label, then a caption over a value per column.
@Composable
private fun RacerStatRow(label: Int, vararg stats: Pair<Int, String>) {
    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(text = stringResource(label), modifier = Modifier.padding(end = statPadding), fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.width(8.dp))
        // Columns follow the vararg order; with no pairs, the row shows only the label and the
        // gap.
        for ((caption, value) in stats) {
            Column(modifier = Modifier.widthIn(min = statMinWidth).padding(horizontal = statPadding)) {
                Text(text = stringResource(caption), style = MaterialTheme.typography.caption)
                Text(text = value, fontWeight = FontWeight.Bold, fontFamily = FontFamily(Font(R.raw.fragmentmono_regular)))
            }
        }
    }
}
