/*
 * Builds the device list of a Bluetooth scan screen as one lazy column: a fixed header, a divider
 * and a status row, then a body chosen from the scan state, then a footer. DeviceListContent reads
 * config.devices, where items is a plain list and paired is a ScanStatus that is Loading, Failed
 * or Ready. From those it picks the no-device guide, a failure line, a progress row or the two
 * device sections. Every listed device is drawn by DeviceItem with the same config, which supplies
 * the shared icon and is handed to onDeviceClick on tap.
 */
package ui.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinoto.zalmenia.R
import app.bluetooth.DiscoveredDevice
import scan.ScanStatus
import state.ScanState

@Composable
fun DeviceListContent(
    locationOff: Boolean,
    config: ScanState
) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        item {
            ScanStatusHeader()
        }
        item {
            ScanDivider()
        }
        item {
            ScanStatusRow(config)
        }

        // Loading and Failed both count as empty here, so with no scanned items the guide is shown
        // even while paired devices are still loading or have failed; for example, items empty and
        // paired Loading gives the guide, not the progress row.
        val itemsEmpty = config.devices.items.isEmpty()
        val pairedEmpty = when (val paired = config.devices.paired) {
            is ScanStatus.Loading -> true
            is ScanStatus.Failed -> true
            is ScanStatus.Ready -> paired.value.isEmpty()
        }

        if (itemsEmpty && pairedEmpty) {
            item {
                NoDeviceGuide(locationOff = locationOff)
            }
        } else {
            // Reached only when at least one list has content, yet the scanned items are drawn
            // only in the Ready branch: items of size 3 with paired Failed shows just the failure
            // text, and with paired Loading just the progress row.
            when (val paired = config.devices.paired) {
                is ScanStatus.Failed -> {
                    item {
                        ScanFailedText()
                    }
                }

                is ScanStatus.Ready -> {

                    if (config.devices.items.isNotEmpty()) {
                        item {
                            ScanResultHeader()
                        }
                        // Each row looks its device up by index, so the list must not change size
                        // between counting and drawing within one composition.
                        items(config.devices.items.size) {
                            DeviceItem(
                                device = config.devices.items[it],
                                config = config
                            )
                        }
                    }

                    // Paired devices always come after the scan results, each section with its own
                    // header and only when non-empty.
                    if (paired.value.isNotEmpty()) {
                        item {
                            PairedHeader()
                        }
                        items(paired.value.size) {
                            DeviceItem(
                                device = paired.value[it],
                                config = config
                            )
                        }
                    }
                }

                is ScanStatus.Loading -> {
                    item {
                        ScanProgress()
                    }
                }
            }
        }
        // The footer is appended after whichever body was chosen, including the guide.
        item {
            ScanFooter()
        }

    }
}

@Composable
fun DeviceItem(
    device: DiscoveredDevice,
    config: ScanState
) {

    // The icon comes from the shared config, not from the device, so every row shows the same
    // image; when it is null the image is skipped but the 8dp spacer still indents the text.
    val iconResId = config.iconRes

    // Clip is applied before clickable so the press ripple is bounded by the rounded corners, and
    // padding after clickable keeps the padded area inside the tap target.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10))
            .clickable {
                // 点击
                onDeviceClick(config, device)
            }
            .padding(8.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            iconResId?.let { id ->
                // Device icon
                Image(
                    painter = painterResource(id),
                    contentDescription = "Content image",
                    modifier = Modifier
                        .background(MaterialTheme.colors.primary, CircleShape)
                        .padding(8.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary)
                )
            }

            Spacer(Modifier.width(8.dp))

            // Device name + address
            Column(modifier = Modifier.fillMaxWidth()) {
                // A null name falls back to the localized placeholder in onSurface colour; the
                // address line below is shown for every device.
                device.name?.let { name ->
                    Text(text = name, style = MaterialTheme.typography.subtitle2)
                } ?: Text(
                    text = stringResource(R.string.device_no_name),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.subtitle2
                )
                Text(text = device.address, style = MaterialTheme.typography.button)
            }
        }
    }
}

@Composable
fun ScanFailedText() {
    Text(
        text = stringResource(R.string.scan_failed),
        color = MaterialTheme.colors.error
    )
}
