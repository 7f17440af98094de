/*
 * Draws a racer leaderboard as a header row followed by a scrolling list of racer rows. racerList
 * works out two flags, one for a tablet-sized display and one for landscape orientation, and
 * passes the same pair to statsRow and lapItem. The header's lap-info weight is 1.7 times the
 * number of stat columns that lapItem adds for those flags, so the header width follows the row
 * layout. Each row can be highlighted through item.highlight and passes taps up as the row's
 * Racer.
 */
package app.race.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.race.items.RacerDetailsItem
import app.data.entity.Racer
import app.export.FadingText
import com.prinoto.zalmenia.R

@Composable
fun racerList(
    racerDetailsItems: List<RacerDetailsItem>,
    onItemClick: ((Racer) -> Unit)? = null
) {
    // Both values are read during composition, so a configuration change such as rotation
    // recomposes this with new flags.
    val myContext = LocalContext.current
    val configuration = LocalConfiguration.current

    // Real screen size in dp
    val wm = myContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    display.getRealSize(size)
    // Converts physical pixels to dp using the system density, for example 1080 px / 2.625 = 411
    // dp. getRealSize reports the full display including system bars, in the current rotation.
    val width = (size.x/Resources.getSystem().displayMetrics.density).toInt()

    val wm1 = myContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display1 = wm1.defaultDisplay
    val size1 = Point()
    display1.getRealSize(size1)
    // The same conversion on the vertical axis, for example 2340 px / 2.625 = 891 dp.
    val height = (size1.y/Resources.getSystem().displayMetrics.density).toInt()
    // Requiring both sides to be at least 600 dp makes the result independent of rotation. A 411 x
    // 891 dp phone fails the test in either orientation, while an 800 x 1280 dp display passes in
    // both.
    val isTablet: Boolean = (width >= 600) && (height >= 600)

    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The header is emitted before the LazyColumn, so it stays fixed while the list scrolls.
    statsRow(isTablet, isLandscape)
    LazyColumn() {
        // The index is looked up again when the row is clicked, and the Racer from that position
        // is passed to onItemClick. When onItemClick is null, rows still respond to clicks but
        // nothing is invoked.
        items(racerDetailsItems.size) { index ->
            lapItem(racerDetailsItems[index], isTablet, isLandscape, onClick = {
                onItemClick?.invoke(racerDetailsItems[index].racer)
            })
        }
    }
}

@Composable
fun statsRow(isTablet: Boolean, isLandscape: Boolean) {
    // Number of stat columns that lapItem shows in this layout
    val last = if (isTablet and isLandscape) {
        // Tablet in landscape: Last, Best, Average, Top five, Top ten and Speed.
        6
    } else if (isTablet) {
        // Tablet in portrait: everything except Speed.
        5
    } else if (isLandscape) {
        // Phone in landscape: Last, Best and Average.
        3
    } else {
        // Phone in portrait: only Last and Best.
        2
    }

    // Each stat column in lapItem has weight 1.7, so a tablet in landscape gives 1.7 × 6 = 10.2.
    val sz = 1.7f * last

    Row(
        modifier = Modifier
            .height(50.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top
        ) {
        // 56 dp equals the fixed part of a row before the name: an 8 dp spacer, a 40 dp rank badge
        // and another 8 dp spacer.
        Spacer(modifier = Modifier.width(56.dp))
        // Weights 3 and 2 match the name text and the laps/time column in lapItem.
        Text(modifier = Modifier.weight(3f), text = stringResource(R.string.driver), style = MaterialTheme.typography.caption)
        Text(modifier = Modifier.weight(2f), text = stringResource(R.string.laps_and_time), style = MaterialTheme.typography.caption)
        Text(
            modifier = Modifier.weight(sz),
            text = stringResource(R.string.lap_info),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption
        )
        Spacer(modifier = Modifier.width(8.dp))
    }
}

@Composable
fun lapItem(item: RacerDetailsItem, isTablet: Boolean, isLandscape: Boolean, onClick: () -> Unit) {
    val defaultColor = MaterialTheme.colors.surface
    // The highlight colour depends on the system dark-mode setting rather than on MaterialTheme
    // colours.
    val realColor = if (isSystemInDarkTheme()) Color(0xFF48400B) else Color(0xFFEEE8AA)
    val backgroundColor = if (item.highlight) realColor else defaultColor
    // The font family is built from a raw font resource on every composition of a row and is
    // applied to every timing value in it.
    val fragmentMono = FontFamily(Font(R.raw.fragmentmono_regular))

    // The fixed height of 60 dp gives every row the same height, whatever its text.
    Row(
        modifier = Modifier
            .height(60.dp)
            .fillMaxWidth()
            .background(backgroundColor)
            .clickable { onClick() },
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        // In a 60 dp row, 10 dp of vertical padding leaves a 40 × 40 dp area, so CircleShape draws
        // a true circle behind the rank.
        Box(
            modifier = Modifier
                .width(40.dp)
                .fillMaxHeight()
                .padding(vertical = 10.dp)
                .background(MaterialTheme.colors.primary, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(text = item.rank.toString(), color = MaterialTheme.colors.onPrimary, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(modifier = Modifier.weight(3f), text = item.name, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.width(4.dp))
        // The two 0.5 weights split the 60 dp height into two 30 dp halves: lap count on top, time
        // below.
        Column(modifier = Modifier.weight(2f).fillMaxHeight()) {
            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.BottomStart) {
                Text(
                    text = item.nbLaps,
                    color = MaterialTheme.colors.secondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.body2
                )
            }
            FadingText(Modifier.weight(0.5f), item.time, fontFamily = fragmentMono)
        }
        Spacer(modifier = Modifier.width(4.dp))
        // Each stat column uses the same pattern: a dimmed caption in the top half and the value
        // in the bottom half. Each has weight 1.7, which statsRow multiplies by its column count.
        Column(modifier = Modifier.weight(1.7f).fillMaxHeight()) {
            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.last),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.caption
                )
            }
            FadingText(Modifier.weight(0.5f), item.last, fontFamily = fragmentMono)
        }
        Spacer(modifier = Modifier.width(4.dp))
        Column(modifier = Modifier.weight(1.7f).fillMaxHeight()) {
            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.best),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.caption
                )
            }
            FadingText(Modifier.weight(0.5f), item.best, fontFamily = fragmentMono)
        }
        // The average column appears on phones in landscape and on tablets in either orientation.
        // It is the third column counted by statsRow.
        if (isLandscape or isTablet) {
            Spacer(modifier = Modifier.width(4.dp))
            Column(modifier = Modifier.weight(1.7f).fillMaxHeight()) {
                Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.average),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.caption
                    )
                }
                FadingText(Modifier.weight(0.5f), item.avgLap, fontFamily = fragmentMono)
            }
        }
        // The top-five and top-ten averages appear only on tablets, which brings the count to
        // five.
        if (isTablet) {
            Spacer(modifier = Modifier.width(4.dp))
            Column(modifier = Modifier.weight(1.7f).fillMaxHeight()) {
                Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.top_five),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.caption
                    )
                }
                FadingText(Modifier.weight(0.5f), item.avgTopFive, fontFamily = fragmentMono)
            }
            Spacer(modifier = Modifier.width(4.dp))
            Column(modifier = Modifier.weight(1.7f).fillMaxHeight()) {
                Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.top_ten),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.caption
                    )
                }
                FadingText(Modifier.weight(0.5f), item.avgTopTen, fontFamily = fragmentMono)
            }
        }
        // Speed appears only when both flags are true, giving the sixth column.
        if (isTablet and isLandscape) {
            Spacer(modifier = Modifier.width(4.dp))
            Column(modifier = Modifier.weight(1.7f).fillMaxHeight()) {
                Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.speed),
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.caption
                    )
                }
                FadingText(Modifier.weight(0.5f), item.speed, fontFamily = fragmentMono)
            }
        }
        // The closing 8 dp matches the trailing spacer in statsRow.
        Spacer(modifier = Modifier.width(8.dp))
    }
}
