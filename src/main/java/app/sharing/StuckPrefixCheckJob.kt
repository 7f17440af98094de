/*
 * Clears prefixPlaying once more than 1000 ms have passed since prefixStartTime while the prefix
 * player is not playing.
 */
package app.sharing

class StuckPrefixCheckJob(private val soundPlayerService: SoundUtils) {

    fun run() {

        if (soundPlayerService.prefixPlaying && !soundPlayerService.isPrefixPlaying()) {  // if not prefixPlaying it means a problem
            val ms = System.currentTimeMillis() - soundPlayerService.prefixStartTime
            if (ms > 1000) {
                soundPlayerService.prefixPlaying = false
            }
        }
    }
}
