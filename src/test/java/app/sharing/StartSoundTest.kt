package app.sharing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.prinoto.zalmenia.R
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's resources, as the build packs them, serve the start-sound choice that SoundUtils reads. */
@RunWith(RobolectricTestRunner::class)
class StartSoundTest {
    @Test
    fun startSoundFollowsTheStoredChoice() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        val key = context.getString(R.string.race_start_sound_preference)
        val idle = StandardTestDispatcher()
        val sounds = SoundUtils(context, idle, idle, preferences)

        assertEquals(SoundUtils.StartSoundType.values().size, context.resources.getStringArray(R.array.race_start_sounds).size)
        preferences.edit().putInt(key, SoundUtils.StartSoundType.MARIO.code).commit()
        assertEquals("mario_start_klaxon", sounds.getStartSound().mediaId)
        preferences.edit().putInt(key, 7).commit()
        assertEquals("klaxon_start", sounds.getStartSound().mediaId)
        context.resources.openRawResource(R.raw.klaxon_start).use { assertTrue(it.read() >= 0) }
    }
}
