@file:Suppress("DEPRECATION")

package idsdk.internal.core.ui.scan

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource

/**
 * The device camera (android.hardware.Camera): its preview is shown in a TextureView, and each
 * preview frame's luminance (the Y plane of the NV21 frame) goes to onFrame.
 */
class CameraFrameSource : FrameSource, TextureView.SurfaceTextureListener {
    override val usesCamera: Boolean get() = true

    private var camera: Camera? = null
    private var preview: TextureView? = null
    private var onFrame: ((LuminanceSource) -> Unit)? = null

    override fun start(container: FrameLayout, onFrame: (LuminanceSource) -> Unit) {
        this.onFrame = onFrame
        val preview = TextureView(container.context)
        preview.surfaceTextureListener = this
        container.addView(preview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.preview = preview
    }

    override fun stop() {
        release()
        preview?.let { (it.parent as? ViewGroup)?.removeView(it) }
        preview = null
        onFrame = null
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val view = preview ?: return
        // Camera.open() gives the first back-facing camera, or null without one.
        val camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return
        this.camera = camera
        val size = camera.parameters.previewSize
        camera.setDisplayOrientation(displayOrientation(view.context))
        camera.setPreviewTexture(surface)
        camera.setPreviewCallback { data, _ ->
            onFrame?.invoke(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))
        }
        camera.startPreview()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        release()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    private fun release() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /** The rotation that shows the back camera's picture upright on the current display. */
    private fun displayOrientation(context: Context): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info)
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return (info.orientation - degrees + 360) % 360
    }
}
