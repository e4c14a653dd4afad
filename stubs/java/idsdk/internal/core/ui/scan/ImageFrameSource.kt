/*
 * Stand-in for the camera (not a camera): feeds the luminance of one given picture to the scan
 * screen, as one camera frame would, and shows the picture where the camera preview would be.
 * Tests (Robolectric has no camera) hand it in through ScanCodeFragment.frameSourceFactory; on a
 * device the screen uses CameraFrameSource.
 */
package idsdk.internal.core.ui.scan

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.zxing.LuminanceSource
import com.google.zxing.RGBLuminanceSource

class ImageFrameSource(private val image: Bitmap) : FrameSource {
    override val usesCamera: Boolean get() = false

    private var running = false

    override fun start(container: FrameLayout, onFrame: (LuminanceSource) -> Unit) {
        running = true
        container.addView(ImageView(container.context).apply { setImageBitmap(image) })
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        val frame = RGBLuminanceSource(image.width, image.height, pixels)
        container.post { if (running) onFrame(frame) }
    }

    override fun stop() {
        running = false
    }
}
