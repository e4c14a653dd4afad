package idsdk.internal.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.account.RequestError
import app.ui.common.setTextKey
import com.sellerex.id.R
import idsdk.internal.core.util.IdError

/**
 * Shows the IdError of the argument "error": its title, its text and an OK button that closes
 * the dialog.
 */
class ErrorDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_window, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val error = arguments?.getParcelable<IdError>("error") ?: IdError.from(RequestError.DEFAULT.textKey)
        view.findViewById<TextView>(R.id.dialog_title).setTextKey(error.titleKey)
        view.findViewById<TextView>(R.id.dialog_text).setTextKey(error.textKey, error.replacement?.let { mapOf(it) })
        view.findViewById<TextView>(R.id.dialog_confirm_button).setTextKey(OK_KEY)
        view.findViewById<View>(R.id.dialog_cancel_button).visibility = View.GONE
        dismissOnClick(view.findViewById(R.id.dialog_confirm_button))
    }

    companion object {
        /** Text key of the button of ErrorDialog and PopupDialog. */
        const val OK_KEY = "account_friend_api_error_server_btn_ok"
    }
}
