package idsdk.internal.core.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.sellerex.id.ui.MainActivity

/**
 * Base of the window's dialogs (ErrorDialog, ConfirmDialog, PopupDialog, ...). onDismiss is told
 * when the dialog goes, however it goes. MainActivity shows them with show(transaction, tag).
 */
abstract class BaseDialogFragment : DialogFragment() {

    /** Called with this dialog once it is dismissed (button, back key or outside touch). */
    @JvmField
    var onDismiss: ((BaseDialogFragment) -> Unit)? = null

    val mainActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /** Dismisses the dialog when view is clicked, after running action. */
    protected fun dismissOnClick(view: View?, action: (() -> Unit)? = null) {
        view?.setOnClickListener {
            action?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(this)
    }
}
