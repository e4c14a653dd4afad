package app.tracking

import android.media.AudioAttributes
import android.media.SoundPool
import java.io.File

/**
 * The sound effects of the window, loaded from the files of the sfx directory into a sound pool
 * that reset releases.
 */
class Tracker {
    private var soundPool: SoundPool? = null

    @Synchronized
    fun loadSound(file: File) {
        val pool = soundPool ?: SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build()
            .also { soundPool = it }
        pool.load(file.path, 1)
    }

    @Synchronized
    fun reset() {
        soundPool?.release()
        soundPool = null
    }
}
