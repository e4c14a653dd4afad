package idsdk.internal.core.ui.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.isSortOfATablet
import app.mainActivity
import app.profile.friends.PublicProfileFragment
import app.runAsync
import app.subscribeUiWith
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.DefaultHeadFragment
import app.ui.TabletHeadFragment
import app.ui.common.setTextKey
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sellerex.id.R

/**
 * Scans a player's code: frames of the frame source (the camera) are decoded as QR codes; the
 * first one holding a player code (the profile link "...?p=<code>", or "#SC-<code>") replaces this
 * screen with that player's public profile.
 */
class ScanCodeFragment : BaseFragment() {
    private var source: FrameSource? = null
    private var decoding = false
    private var found = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_scan_code, container, false)

    override fun onStart() {
        super.onStart()
        startScanning()
    }

    override fun onStop() {
        source?.stop()
        source = null
        super.onStop()
    }

    private fun startScanning() {
        val context = context ?: return
        if (source != null || found) return
        val frameSource = frameSourceFactory(context)
        if (frameSource.usesCamera &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
            return
        }
        val container = findCachedView(R.id.scan_code_preview) as? FrameLayout ?: return
        source = frameSource
        frameSource.start(container) { frame -> onFrame(frame) }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != CAMERA_REQUEST) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startScanning()
        } else {
            showStatus("scan_code_camera_unavailable")
        }
    }

    /** Decodes one frame at a time, off the main thread; frames arriving meanwhile are skipped. */
    private fun onFrame(frame: LuminanceSource) {
        if (decoding || found) return
        decoding = true
        runAsync { decode(frame) }.subscribeUiWith(this, { fragment, text ->
            fragment.decoding = false
            if (text != null) fragment.onText(text)
        }, { fragment, _ -> fragment.decoding = false })
    }

    private fun onText(text: String) {
        val code = codeOf(text)
        if (code == null) {
            showStatus("scan_code_invalid")
            return
        }
        found = true
        source?.stop()
        source = null
        val activity = mainActivity ?: return
        val profile = PublicProfileFragment.Entry(code, null, null, null, null, SOURCE, true, null)
        activity.pushStack(*(activity.getBackStackEntries().filter { it !== entry } + profile).toTypedArray())
    }

    private fun showStatus(key: String) {
        (findCachedView(R.id.scan_code_status) as? TextView)?.setTextKey(key)
    }

    class Entry : BackStack.Entry() {
        override fun getBodyFragmentClass(): Class<out BaseFragment> = ScanCodeFragment::class.java

        override fun getTitleKey(): String = "scan_code_heading"

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> =
            if (resources.isSortOfATablet()) TabletHeadFragment::class.java else DefaultHeadFragment::class.java

        override val socialContent: Boolean get() = true

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Entry> {
                override fun createFromParcel(source: Parcel): Entry = Entry()

                override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val CAMERA_REQUEST = 1
        /** The source of a friend request sent from a scanned profile. */
        const val SOURCE = "qr_code"
        private const val CODE_LETTERS = "0289PYLQGRJCUV"

        /** Makes the frame source of a new scan: the camera; tests put in an ImageFrameSource. */
        @JvmField
        var frameSourceFactory: (Context) -> FrameSource = { CameraFrameSource() }

        /** The text of the QR code in frame, or null when there is none. */
        @JvmStatic
        fun decode(frame: LuminanceSource): String? = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(frame))).text
        } catch (e: ReaderException) {
            null
        }

        /** The player code in a scanned text: the "p" of a profile link, or a "#SC-" code; else null. */
        @JvmStatic
        fun codeOf(text: String): String? {
            val uri = Uri.parse(text.trim())
            val code = ((if (uri.isHierarchical) uri.getQueryParameter("p") else null) ?: text.trim()).uppercase().removePrefix("#SC-")
            return code.takeIf { it.isNotEmpty() && it.all { letter -> letter in CODE_LETTERS } }
        }
    }
}
