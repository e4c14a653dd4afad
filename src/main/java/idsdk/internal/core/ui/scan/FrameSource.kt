package idsdk.internal.core.ui.scan

import android.widget.FrameLayout
import com.google.zxing.LuminanceSource

/**
 * Where the scan screen gets its pictures from: the camera on a device (CameraFrameSource), or a
 * stand-in that feeds a given picture (ImageFrameSource).
 */
interface FrameSource {
    /** Whether it needs the CAMERA permission. */
    val usesCamera: Boolean

    /** Starts delivering frames to onFrame, on the main thread; a preview, if any, goes into container. */
    fun start(container: FrameLayout, onFrame: (LuminanceSource) -> Unit)

    /** Stops the frames and releases what start took. */
    fun stop()
}
