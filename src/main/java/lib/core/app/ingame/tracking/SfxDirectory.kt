package lib.core.app.ingame.tracking

import android.content.Context
import java.io.File

/**
 * The folder on disk that holds the sound effect files the tracker plays.
 */
object SfxDirectory {

    // Made when missing; null when it cannot be made.
    fun getDirectory(context: Context): File? =
        File(context.filesDir, "supercellid_sfx").takeIf { it.isDirectory || it.mkdirs() }
}
