/*
 * Plays race sounds and spoken announcements through two ExoPlayer instances and a TextToSpeech
 * engine. Callers queue media items and speech lambdas through play, speak and playAfterDelay. A
 * loop started in init keeps launching PrefixPlaybackJob, which may play a short prefix clip
 * before the queues are drained. The players' state listeners then carry the chain: each finished
 * sound starts the next queued item and flushes pending speech. The prefixPlaying flag is shared
 * with both job classes and marks a round in progress; StuckPrefixCheckJob clears it when it
 * outlives the prefix by over a second.
 */
package app.sharing

import android.content.Context
import android.content.SharedPreferences
import android.speech.tts.TextToSpeech
import android.util.Log
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.prinoto.zalmenia.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class SoundUtils(
    val context: Context,
    val coroutineDispatcher: CoroutineDispatcher,
    initDispatcher: CoroutineDispatcher,
    val preferences: SharedPreferences
) {
    val tag = "SoundUtils"

    /**
     * Built from the application context, so the engine does not keep a reference to a
     * shorter-lived context.
     */
    val tts: TextToSpeech = TextToSpeech(context.applicationContext) {}.apply {
        setLanguage(Locale.UK)
    }

    var soundPlayer: ExoPlayer = ExoPlayer.Builder(context).build().apply {
        addListener(object : Player.Listener {

            override fun onPlaybackStateChanged(playbackState: Int) {
                val state = when (playbackState) {
                    Player.STATE_IDLE -> "STATE_IDLE"
                    Player.STATE_BUFFERING -> "STATE_BUFFERING"
                    Player.STATE_READY -> "STATE_READY"
                    Player.STATE_ENDED -> "STATE_ENDED"
                    else -> ""
                }
                Log.d(tag, "onPlaybackStateChanged: Sound state $state")
                // IDLE is reached through stop() as well as at the end of playback. The listener
                // then starts the next queued sound, hands pending speech to the engine, and
                // clears prefixPlaying so the init loop can begin a new round.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    playSoundQueue()
                    playSpeechesQueue()
                    prefixPlaying = false
                }
            }
        })
    }

    var prefixPlayer: ExoPlayer = ExoPlayer.Builder(context).build().apply {
        addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                val state = when (playbackState) {
                    Player.STATE_IDLE -> "STATE_IDLE"
                    Player.STATE_BUFFERING -> "STATE_BUFFERING"
                    Player.STATE_READY -> "STATE_READY"
                    Player.STATE_ENDED -> "STATE_ENDED"
                    else -> ""
                }
                Log.d(tag, "onPlaybackStateChanged: Prefix state $state")
                // Only a finished prefix releases the queues; prefixPlaying stays set until
                // soundPlayer reaches IDLE or ENDED or StuckPrefixCheckJob clears it.
                if (playbackState == Player.STATE_ENDED) {
                    playSoundQueue()
                    playSpeechesQueue()
                }
            }
        })
    }

    /**
     * True while a round is in progress; set by the init loop and cleared by the soundPlayer
     * listener, PrefixPlaybackJob and StuckPrefixCheckJob.
     */
    var prefixPlaying = false
    var prefixStartTime: Long = 0
    /**
     * Speeches are stored as deferred TextToSpeech calls and only reach the engine when
     * playSpeechesQueue runs.
     */
    val speechQueue = ArrayList<() -> Unit>()
    val soundQueue = ArrayList<MediaItem>()

    val newLapSound = loadRawSound(R.raw.newlap, "newlap")
    val countdownSound = loadRawSound(R.raw.countdown_john_no_tone, "countdown_john_no_tone")
    val marioStartSound = loadRawSound(R.raw.mario_start_begin_5s, "mario_start_begin_5s")
    val sea0_1sSound = loadRawSound(R.raw.sea_0_1s, "sea_0_1s")
    val sea1sSound = loadRawSound(R.raw.sea_1s, "sea_1s")
    val sea2sSound = loadRawSound(R.raw.sea_2s, "sea_2s")
    val sea3sSound = loadRawSound(R.raw.sea_3s, "sea_3s")
    val klaxonStartSound = loadRawSound(R.raw.klaxon_start, "klaxon_start")
    val marioStartKlaxonSound = loadRawSound(R.raw.mario_start_klaxon, "mario_start_klaxon")
    val klaxonEndSound = loadRawSound(R.raw.klaxon_end, "klaxon_end")

    fun speak(text: String, speechType: SpeechType = SpeechType.DEFAULT): Job {
        return CoroutineScope(coroutineDispatcher).launch {
            // QUEUE_ADD appends to the engine's own queue, so flushed speeches are spoken in the
            // order they were added.
            if (isSpeechOn(speechType)) speechQueue.add { tts.speak(text, TextToSpeech.QUEUE_ADD, null, null) }
        }
    }

    /** A pause of delayMs, queued as a silent utterance between the spoken parts. */
    fun playAfterDelay(delayMs: Long, speechType: SpeechType = SpeechType.DEFAULT): Job {
        return CoroutineScope(coroutineDispatcher).launch {
            if (isSpeechOn(speechType)) speechQueue.add { tts.playSilentUtterance(delayMs, TextToSpeech.QUEUE_ADD, null) }
        }
    }

    /** Speech needs the master setting and, for LAPS, NAME and LEADER, that type's setting; all default to on. */
    private fun isSpeechOn(speechType: SpeechType): Boolean {
        // For DEFAULT the type key is the master key itself, so both lookups read the same value.
        // Example: master on and lap setting off gives true for DEFAULT and false for LAPS.
        val typeKey = when (speechType) {
            SpeechType.DEFAULT -> R.string.speech_preference
            SpeechType.LAPS -> R.string.speech_lap_preference
            SpeechType.NAME -> R.string.speech_name_preference
            SpeechType.LEADER -> R.string.speech_leader_preference
        }
        return preferences.getBoolean(context.getString(R.string.speech_preference), true) &&
            preferences.getBoolean(context.getString(typeKey), true)
    }

    init {
        // Keeps starting the prefix playback and checks every 100 ms whether the prefix got stuck
        CoroutineScope(initDispatcher).launch {
            // Each pass opens one round: set the flag, launch the prefix job, then poll every 100
            // ms with a stuck check until some path clears the flag.
            while (true) {
                prefixPlaying = true
                CoroutineScope(coroutineDispatcher).launch {
                    PrefixPlaybackJob(this@SoundUtils).run()
                }
                while (prefixPlaying) {
                    delay(100)
                    CoroutineScope(coroutineDispatcher).launch {
                        StuckPrefixCheckJob(this@SoundUtils).run()
                    }
                }
            }
        }
    }

    fun loadRawSound(rawResourceId: Int, mediaId: String): MediaItem {
        val uri = RawResourceDataSource.buildRawResourceUri(rawResourceId)
        // CacheKeyFactory.DEFAULT uses the DataSpec key if one is set, else the URI string, so
        // each raw resource gets a stable key.
        val cacheKey = CacheKeyFactory.DEFAULT.buildCacheKey(DataSpec(uri))
        return MediaItem.Builder()
            .setUri(uri)
            .setMediaId(mediaId)
            .setCustomCacheKey(cacheKey)
            .build()
    }

    enum class SpeechType(val bitfield: Int) {
        DEFAULT(0),
        LAPS(0),
        NAME(1),
        LEADER(2)
    }

    fun getStartSound(): MediaItem {
        return if (getStartSoundType() == StartSoundType.MARIO) marioStartKlaxonSound else klaxonStartSound
    }

    fun getStartSoundType(): StartSoundType {
        val value = preferences.getInt(context.getString(R.string.race_start_sound_preference), 0).toInt()
        // Codes missing from byCode fall back to JOHN. So 1 gives MARIO and marioStartKlaxonSound,
        // while 0 or 5 give klaxonStartSound.
        return StartSoundType.byCode[value] ?: StartSoundType.JOHN
    }

    enum class StartSoundType(val code: Int) {
        JOHN(0), MARIO(1);
        companion object {
            val byCode: Map<Int, StartSoundType> = values().associateBy { it.code }
        }
    }

    fun playMediaItem(mediaItem: MediaItem) {
        Log.d(tag, "playMediaItem: ${mediaItem.mediaId}")
        // setMediaItem replaces whatever the player holds, so an immediate play cuts off any sound
        // in progress.
        soundPlayer.setMediaItem(mediaItem)
        soundPlayer.prepare()
        soundPlayer.play()
    }

    fun playSoundQueue() {
        val buffer = StringBuilder()
        soundQueue.forEachIndexed { index, mediaItem  ->
            buffer.append("\nindex=$index mediaItem.mediaId=${mediaItem.mediaId}")
        }
        Log.d(tag, "playSoundQueue: queueSounds.size=${soundQueue.size} $buffer")
        // Only the head of the queue is played; the rest follow one by one as soundPlayer's
        // listener fires at the end of each.
        soundQueue.firstOrNull()?.let { mediaItem ->
            if (soundQueue.isNotEmpty()) {
                soundQueue.removeAt(0)
            }
            playMediaItem(mediaItem)
        }
    }

    fun playSpeechesQueue() {
        Log.d(tag, "playSpeechesQueue: queueSpeeches.size=${speechQueue.size}")
        // Runs the stored calls in insertion order, then empties the list so they are not spoken
        // twice.
        for (speech in speechQueue) speech()
        speechQueue.clear()
    }

    fun isPrefixPlaying(): Boolean {
        // ExoPlayer's isPlaying is true only while playback is actually advancing, so a prefix
        // that is still buffering counts as not playing.
        return prefixPlayer.isPlaying
    }

    fun isSoundPlaying(): Boolean {
        return soundPlayer.isPlaying
    }

    fun play(mediaItem: MediaItem, setDebug: Boolean): Job {
        return CoroutineScope(coroutineDispatcher).launch {
            try {
                // With the sound preference off (default on), the item is dropped, not queued.
                if (preferences.getBoolean(context.getString(R.string.sound_preference), true)) {
                    if (setDebug && (isPrefixPlaying() || isSoundPlaying() || !tts.isSpeaking)) {
                        Log.d(tag, "play(mediaItem): add mediaItem.mediaId=${mediaItem.mediaId}")
                        // Queued items wait for the next round started by the init loop.
                        soundQueue.add(mediaItem)
                    } else {
                        Log.d(tag, "play(mediaItem): now mediaItem.mediaId=${mediaItem.mediaId}")
                        playMediaItem(mediaItem)
                    }
                }
            } catch (ex: Exception) {
                Log.e(tag, "play raw: ", ex)
            }
        }
    }

    /** Frees both players and the speech engine when the app exits. */
    fun release() {
        soundPlayer.release()
        prefixPlayer.release()
        tts.shutdown()
    }

    fun stop(): Job {
        return CoroutineScope(coroutineDispatcher).launch {
            Log.d(tag, "stop: ")
            try {
                // Queues are cleared before the players stop. soundPlayer.stop() moves it to
                // STATE_IDLE, whose listener would otherwise start the next queued sound.
                soundQueue.clear()
                speechQueue.clear()
                if (isPrefixPlaying()) prefixPlayer.stop()
                tts.stop()
                if (isSoundPlaying()) soundPlayer.stop()
            } catch (ex: Exception) {
                Log.e(tag, "stop: ", ex)
            }
        }
    }
}
