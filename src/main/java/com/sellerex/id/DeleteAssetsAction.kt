package com.sellerex.id

import lib.core.app.ingame.tracking.SfxDirectory

/**
 * Deletes the assets kept on disk: the sound effect files. Images and texts live in memory only.
 */
object DeleteAssetsAction : () -> Unit {
    override fun invoke() {
        val context = SupercellId.weakContext?.get() ?: return
        SfxDirectory.getDirectory(context)?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
