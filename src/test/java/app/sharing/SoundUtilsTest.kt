/*
 * Tests SoundUtils speech and sound playback on Robolectric, recording what TextToSpeech is asked
 * to say through a custom shadow. announceLap queues a lap announcement, runs the main test
 * dispatcher to idle, runs one round of PrefixPlaybackJob, then returns everything heard so far.
 * That list keeps growing across calls within one test. Preferences switch speech off by type and
 * sound off as a whole, and each test ends by releasing SoundUtils and checking that the engine
 * was shut down.
 */
package app.sharing

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import app.sharing.SoundUtils.SpeechType
import com.prinoto.zalmenia.R
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTextToSpeech

/** Robolectric's TextToSpeech shadow, also keeping the silent pauses in order with the spoken text. */
@Implements(TextToSpeech::class)
class PauseRecordingTextToSpeech : ShadowTextToSpeech() {
    /**
     * Every spoken text and every pause, in call order, for the life of this shadow.
     */
    val heard = ArrayList<String>()

    @Implementation
    override fun speak(text: CharSequence?, queueMode: Int, params: Bundle?, utteranceId: String?): Int {
        heard += text.toString()
        return super.speak(text, queueMode, params, utteranceId)
    }

    @Implementation
    fun playSilentUtterance(durationInMs: Long, queueMode: Int, utteranceId: String?): Int {
        heard += "pause $durationInMs"
        return TextToSpeech.SUCCESS
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PauseRecordingTextToSpeech::class])
class SoundUtilsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val preferences = context.getSharedPreferences("sound-test", Context.MODE_PRIVATE)
    /**
     * Advanced by the tests to run the work SoundUtils posts to it.
     */
    private val main = StandardTestDispatcher()
    // The prefix loop runs forever on this one, so it is never advanced.
    private val sounds = SoundUtils(context, main, StandardTestDispatcher(), preferences)

    @After
    fun release() {
        sounds.release()
        assertTrue(Shadow.extract<ShadowTextToSpeech>(sounds.tts).isShutdown)
    }

    /**
     * commit writes synchronously, so SoundUtils sees the new value on its next call.
     */
    private fun set(key: Int, value: Boolean) = preferences.edit().putBoolean(context.getString(key), value).commit()

    /** A plain lap, as ZalmeNiaRepository.announceLap calls it, then one round of the prefix loop. */
    private fun announceLap(): List<String> {
        sounds.playAfterDelay(500L, SpeechType.LAPS)
        sounds.speak("Ann", SpeechType.NAME)
        sounds.playAfterDelay(70L, SpeechType.NAME)
        sounds.speak("12.34", SpeechType.LAPS)
        sounds.playAfterDelay(200L, SpeechType.LAPS)
        main.scheduler.advanceUntilIdle()
        PrefixPlaybackJob(sounds).run()
        return Shadow.extract<PauseRecordingTextToSpeech>(sounds.tts).heard
    }

    @Test
    fun speechOffSaysNothing() {
        set(R.string.speech_preference, false)
        assertEquals(emptyList<String>(), announceLap())
    }

    @Test
    fun onlyTheTypesSwitchedOnAreSpoken() {
        set(R.string.speech_name_preference, false)
        // With names off, Ann and the 70 ms pause queued as NAME are dropped; the LAPS pauses and
        // the time remain.
        assertEquals(listOf("pause 500", "12.34", "pause 200"), announceLap())
        set(R.string.speech_name_preference, true)
        set(R.string.speech_lap_preference, false)
        // heard still holds the first call's five entries; this call, with laps off and names on,
        // adds only Ann and its 70 ms pause.
        assertEquals(listOf("pause 500", "12.34", "pause 200", "Ann", "pause 70"), announceLap())
    }

    @Test
    fun theChosenSoundsPlay() {
        val key = context.getString(R.string.race_start_sound_preference)
        // Each StartSoundType has exactly one entry in the race_start_sounds array.
        assertEquals(SoundUtils.StartSoundType.values().size, context.resources.getStringArray(R.array.race_start_sounds).size)
        sounds.play(sounds.newLapSound, false)
        main.scheduler.advanceUntilIdle()
        assertEquals("newlap", sounds.soundPlayer.currentMediaItem?.mediaId)
        assertTrue(sounds.soundPlayer.playWhenReady)
        // Storing MARIO's code makes getStartSound return mario_start_klaxon.
        preferences.edit().putInt(key, SoundUtils.StartSoundType.MARIO.code).commit()
        sounds.play(sounds.getStartSound(), false)
        main.scheduler.advanceUntilIdle()
        assertEquals("mario_start_klaxon", sounds.soundPlayer.currentMediaItem?.mediaId)
        // An unknown stored choice falls back to the first sound.
        preferences.edit().putInt(key, 7).commit()
        assertEquals("klaxon_start", sounds.getStartSound().mediaId)
        // The fallback sound's raw resource exists and has at least one byte.
        context.resources.openRawResource(R.raw.klaxon_start).use { assertTrue(it.read() >= 0) }
    }

    @Test
    fun soundOffPlaysNothing() {
        set(R.string.sound_preference, false)
        sounds.play(sounds.getStartSound(), false)
        main.scheduler.advanceUntilIdle()
        // With sound off, play sets no media item on the player.
        assertNull(sounds.soundPlayer.currentMediaItem)
    }
}
