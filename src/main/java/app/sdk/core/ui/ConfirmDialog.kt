/*
 * Shows a two-button confirmation in the dialog_window layout it shares with PopupDialog.
 * Builder.build packs the text keys into the fragment's arguments, and onViewCreated reads them
 * back into the views. onConfirm lives only on the instance and is not part of the arguments.
 */
package app.sdk.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.common.setTextKey
import com.sellerex.id.R
import idsdk.internal.core.ui.BaseDialogFragment

/**
 * Asks to confirm an action: heading, optional description, confirm and cancel buttons (all text
 * keys). Confirm runs onConfirm, then both buttons close the dialog.
 */
class ConfirmDialog : BaseDialogFragment() {

    /** Run with this dialog when the confirm button is pressed. */
    @JvmField
    var onConfirm: ((ConfirmDialog) -> Unit)? = null

    class Builder(
        @JvmField val headingKey: String,
        @JvmField val confirmKey: String,
        @JvmField val cancelKey: String
    ) {
        /**
         * Left null to show no description, in which case onViewCreated hides the description
         * view.
         */
        @JvmField
        var descriptionKey: String? = null

        /**
         * Each key goes under the companion constant that onViewCreated reads. A null description
         * is stored as null, and getString returns it as null again.
         */
        fun build(): ConfirmDialog = ConfirmDialog().apply {
            arguments = Bundle().apply {
                putString(HEADING, headingKey)
                putString(DESCRIPTION, descriptionKey)
                putString(CONFIRM, confirmKey)
                putString(CANCEL, cancelKey)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_window, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        view.findViewById<TextView>(R.id.dialog_title).setTextKey(arguments.getString(HEADING) ?: "")
        val description = view.findViewById<TextView>(R.id.dialog_text)
        val descriptionKey = arguments.getString(DESCRIPTION)
        if (descriptionKey != null) description.setTextKey(descriptionKey) else description.visibility = View.GONE
        view.findViewById<TextView>(R.id.dialog_confirm_button).setTextKey(arguments.getString(CONFIRM) ?: "")
        view.findViewById<TextView>(R.id.dialog_cancel_button).setTextKey(arguments.getString(CANCEL) ?: "")
        // The confirm handler passes this dialog to onConfirm, and nothing is run when it is
        // unset.
        dismissOnClick(view.findViewById(R.id.dialog_confirm_button)) { onConfirm?.invoke(this) }
        dismissOnClick(view.findViewById(R.id.dialog_cancel_button))
    }

    /**
     * These bundle keys are shared by build and onViewCreated, so renaming one side alone loses
     * that text.
     */
    private companion object {
        const val HEADING = "headingKey"
        const val DESCRIPTION = "descriptionKey"
        const val CONFIRM = "confirmKey"
        const val CANCEL = "cancelKey"
    }
}
