/*
 * Starts one round of queued audio. When sounds or speeches are waiting and the prefix player is
 * idle, it either hands both queues straight to SoundUtils or first plays a short sea clip. In
 * that case the prefix player's end listener in SoundUtils drains the queues. Clearing
 * prefixPlaying lets the SoundUtils loop start the next round.
 */
package app.sharing

import android.util.Log
import com.google.android.exoplayer2.MediaItem
import com.prinoto.zalmenia.R

class PrefixPlaybackJob(private val soundPlayerService: SoundUtils) {

    fun run() {
        if (!soundPlayerService.isPrefixPlaying() && (soundPlayerService.soundQueue.isNotEmpty() || soundPlayerService.speechQueue.isNotEmpty())) {
            Log.d(soundPlayerService.tag, "init: playing prefix")

            val bluetoothPrefix = soundPlayerService.preferences.getBoolean(
                soundPlayerService.context.getString(R.string.fix_bluetooth_delay_preference), false)

            val msPrefix = soundPlayerService.preferences.getInt(
                soundPlayerService.context.getString(R.string.fix_bluetooth_delay_duration_preference),1000).toLong()

            var ms = msPrefix
            // The duration preference (default 1000 ms) only counts while the boolean preference
            // (default false) is on; otherwise ms is 0 and no prefix plays.
            if (!bluetoothPrefix) {
                ms = 0
            }
            Log.i(soundPlayerService.tag, "playPrefix: ")

            soundPlayerService.prefixStartTime = System.currentTimeMillis()

            try {
                // Returning here leaves prefixPlaying true; StuckPrefixCheckJob clears it once
                // more than 1000 ms have passed since prefixStartTime.
                if (soundPlayerService.isPrefixPlaying() || soundPlayerService.isSoundPlaying() || soundPlayerService.tts.isSpeaking) {
                    Log.i(soundPlayerService.tag,
                        "playPrefix: abort (isPrefixPlaying=${soundPlayerService.isPrefixPlaying()} isSoundPlaying=${soundPlayerService.isSoundPlaying()} isSpeaking=${soundPlayerService.tts.isSpeaking})")
                    return
                }
            } catch (ex: Exception) {
                Log.e(soundPlayerService.tag, "playPrefix 1: ", ex)
            }
            if (ms == 0.toLong()) {
                Log.i(soundPlayerService.tag, "playPrefix: no prefix needed")
                soundPlayerService.playSoundQueue()
                soundPlayerService.playSpeechesQueue()
            } else {
                // A prefix sound of the configured length plays before the queued sounds and speeches
                try {
                    // The volume preference is a percentage, default 50; 150 would give 1.5, which
                    // coerceIn caps at 1.0.
                    val volume = soundPlayerService.preferences.getInt(soundPlayerService.context.getString(R.string.fix_bluetooth_delay_volume_preference),50).toFloat() / 100f
                    soundPlayerService.prefixPlayer.volume = volume.coerceIn(0f, 1f)
                    val mediaItem: MediaItem =
                        if (ms == 3000.toLong()) soundPlayerService.sea3sSound else if (ms == 2000.toLong()) soundPlayerService.sea2sSound else soundPlayerService.sea1sSound
                    soundPlayerService.prefixPlayer.setMediaItem(mediaItem)
                    soundPlayerService.prefixPlayer.prepare()
                    soundPlayerService.prefixPlayer.play()
                    Log.i(soundPlayerService.tag, "playPrefix: prefix started FG")
                } catch (ex: Exception) {
                    Log.e(soundPlayerService.tag, "playPrefix 2: ", ex)
                    // If the prefix cannot start, the queues play at once, so the queued audio
                    // does not depend on the prefix player's end listener.
                    soundPlayerService.playSoundQueue()
                    soundPlayerService.playSpeechesQueue()
                    soundPlayerService.prefixPlaying = false
                }
            }
        } else {
            // Nothing to do this round: clearing the flag ends the 100 ms polling in SoundUtils,
            // which then launches a new job.
            soundPlayerService.prefixPlaying = false
        }
    }
}
