/*
 * Shows a single-button message in the dialog_window layout also used by ConfirmDialog. create
 * stores the text keys in the arguments, and onViewCreated fills the title, text and confirm
 * button from them and hides the cancel button.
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
 * A message with one button (text keys; no title when titleKey is null). The button closes it;
 * onDismiss tells the caller.
 */
class PopupDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_window, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val title = view.findViewById<TextView>(R.id.dialog_title)
        val titleKey = arguments.getString(TITLE)
        // create stores a null titleKey as null, so the title view is removed from the layout
        // instead of showing empty text.
        if (titleKey != null) title.setTextKey(titleKey) else title.visibility = View.GONE
        view.findViewById<TextView>(R.id.dialog_text).setTextKey(arguments.getString(TEXT) ?: "")
        view.findViewById<TextView>(R.id.dialog_confirm_button).setTextKey(arguments.getString(BUTTON) ?: "")
        // The shared layout has a cancel button, but this dialog uses only the confirm one.
        view.findViewById<View>(R.id.dialog_cancel_button).visibility = View.GONE
        dismissOnClick(view.findViewById(R.id.dialog_confirm_button))
    }

    companion object {
        private const val TITLE = "titleKey"
        private const val TEXT = "textKey"
        private const val BUTTON = "buttonKey"

        @JvmStatic
        fun create(titleKey: String?, textKey: String, buttonKey: String): PopupDialog = PopupDialog().apply {
            arguments = Bundle().apply {
                putString(TITLE, titleKey)
                putString(TEXT, textKey)
                putString(BUTTON, buttonKey)
            }
        }
    }
}
