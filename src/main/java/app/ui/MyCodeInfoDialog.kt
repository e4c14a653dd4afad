package app.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.account.ScidEncoder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import idsdk.internal.core.ui.BaseDialogFragment

/**
 * A small popup by the player's own code: the code ("#SC-...") and, when the profile has a
 * profile link, that link as a QR code for other players to scan. It opens below the anchor (the
 * view tapped), or beside it in phone landscape.
 */
class MyCodeInfoDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt(LAYOUT), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val profile = SupercellId.sharedServices.profile.value?.profile
        view.findViewById<TextView>(R.id.my_code_label)?.text = profile?.scid?.let { ScidEncoder.INSTANCE.toCompactId(it) }
        val qrView = view.findViewById<ImageView>(R.id.my_code_qr) ?: return
        val link = profile?.universalLink
        if (link != null) {
            qrView.setImageBitmap(qrCode(link, resources.getDimensionPixelSize(R.dimen.social_qr_code_size)))
        } else {
            qrView.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val arguments = requireArguments()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        @Suppress("DEPRECATION")
        val anchor = arguments.getParcelable<Rect>(ANCHOR) ?: return
        val attributes = window.attributes
        attributes.gravity = Gravity.TOP or Gravity.START
        if (arguments.getBoolean(BESIDE)) {
            attributes.x = anchor.right
            attributes.y = anchor.top
        } else {
            attributes.x = anchor.left
            attributes.y = anchor.bottom
        }
        window.attributes = attributes
    }

    companion object {
        private const val ANCHOR = "anchor"
        private const val LAYOUT = "layout"
        private const val BESIDE = "beside"

        /** The popup for the view at anchor (screen coordinates), showing layout; beside puts it at the anchor's end. */
        @JvmStatic
        fun create(anchor: Rect, @LayoutRes layout: Int, beside: Boolean): MyCodeInfoDialog = MyCodeInfoDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ANCHOR, anchor)
                putInt(LAYOUT, layout)
                putBoolean(BESIDE, beside)
            }
        }

        /** text as a black-on-white QR code of size x size pixels. */
        @JvmStatic
        fun qrCode(text: String, size: Int): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            val pixels = IntArray(matrix.width * matrix.height) { index ->
                if (matrix.get(index % matrix.width, index / matrix.width)) Color.BLACK else Color.WHITE
            }
            return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        }
    }
}
