/*
 * Stand-in for the lap monitor in its bootloader ("DfuMon") and for the upload the DFU library's DfuBaseService runs
 * against it (neither runs under Robolectric, where a started service is only recorded). Given the DfuService start
 * intent the app sent (ShadowApplication's next started service), it answers with the broadcasts DfuBaseService sends
 * and DfuServiceListenerHelper turns into listener calls: connecting, starting, the percentages of the firmware package
 * (R.raw.lm_firmware's bytes, in 20-byte packets), disconnecting, completed. A DfuServiceController.abort() answers with
 * aborted; failAtPercent makes it answer with a device-disconnected error there instead.
 */
package dfu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import no.nordicsemi.android.dfu.DfuBaseService

class StandInDfuTarget(private val context: Context, private val failAtPercent: Int? = null) {
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    private val handler = Handler(Looper.getMainLooper())
    private var aborted = false
    private val actions = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra(DfuBaseService.EXTRA_ACTION, 0) == DfuBaseService.ACTION_ABORT) aborted = true
        }
    }

    /** Answers one start, one step every [stepMillis] of the main looper's clock. */
    fun answer(start: Intent, stepMillis: Long = 100) {
        val address = start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS)!!
        val size = context.resources.openRawResource(start.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0)).use { it.readBytes().size }
        val percents = (PACKET..size + PACKET - 1 step PACKET).map { minOf(it, size) * 100 / size }.distinct()
        val steps = listOf(DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING) + percents +
            listOf(DfuBaseService.PROGRESS_DISCONNECTING, DfuBaseService.PROGRESS_COMPLETED)
        broadcasts.registerReceiver(actions, IntentFilter(DfuBaseService.BROADCAST_ACTION))
        fun send(index: Int) {
            val step = steps[index]
            when {
                aborted -> progress(address, DfuBaseService.PROGRESS_ABORTED)
                step == failAtPercent -> broadcasts.sendBroadcast(Intent(DfuBaseService.BROADCAST_ERROR)
                    .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
                    .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                    .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE))
                else -> progress(address, step)
            }
            if (aborted || step == failAtPercent || index == steps.lastIndex) broadcasts.unregisterReceiver(actions)
            else handler.postDelayed({ send(index + 1) }, stepMillis)
        }
        handler.postDelayed({ send(0) }, stepMillis)
    }

    private fun progress(address: String, value: Int) = broadcasts.sendBroadcast(
        Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
            .putExtra(DfuBaseService.EXTRA_DATA, value).putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
            .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1)
    )

    private companion object {
        const val PACKET = 20
    }
}
