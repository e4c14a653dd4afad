/*
 * Shows and edits the account's marketing settings and offers logout. onViewCreated sets the fixed
 * texts, keeps the marketing box disabled, shows the progress bar and fetches the settings; a
 * reply goes to show and an error to failed. Changing the marketing box sends the choice and
 * redraws from the full settings the server returns. Changing a scope box only patches the kept
 * settings with the returned scope. failed redraws the last kept settings, hides the progress bar
 * and shows the error.
 */
package app.ui.settings

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.mainActivity
import app.sdk.core.model.IdSubscriptions
import app.sdk.core.ui.ConfirmDialog
import app.subscribeUiWith
import app.ui.BaseFragment
import app.ui.common.setTextKey
import app.ui.tabs.RootFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId

/**
 * The account's settings tab: the marketing choices of the account (SettingsApi: accept
 * marketing, and the consent per marketing scope, text keys "settings_marketing_scope_<id>") and
 * logging out of the game's account.
 */
class SettingsFragment : BaseFragment() {

    /**
     * The settings last received, null until a fetch succeeds; failed redraws them to put the
     * boxes back to the last known values.
     */
    private var settings: IdSubscriptions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.settingsMarketingHeading) as TextView).setTextKey("settings_marketing_heading")
        (findCachedView(R.id.settingsMarketingCheckBox) as CheckBox).apply {
            setTextKey("settings_accept_marketing")
            // Stays disabled until show has real values to put in it.
            isEnabled = false
        }
        (findCachedView(R.id.settingsLogoutButton) as TextView).apply {
            setTextKey("settings_btn_logout")
            setOnClickListener { confirmLogout() }
        }
        findCachedView(R.id.settingsProgress)?.visibility = View.VISIBLE
        SupercellId.sharedServices.authClient.fetchSettings()
            .subscribeUiWith(this, { fragment, settings -> fragment.show(settings) }, { fragment, e -> fragment.failed(e) })
    }

    private fun failed(error: Exception) {
        // With no settings yet, as after a failed first fetch, nothing is redrawn and the
        // marketing box stays disabled.
        settings?.let { show(it) }
        findCachedView(R.id.settingsProgress)?.visibility = View.GONE
        mainActivity?.showError(error)
    }

    /** Shows the settings; the boxes' changes go to the server. */
    private fun show(settings: IdSubscriptions) {
        this.settings = settings
        findCachedView(R.id.settingsProgress)?.visibility = View.GONE
        (findCachedView(R.id.settingsMarketingCheckBox) as? CheckBox)?.apply {
            // The listener is detached while isChecked is set, so filling in the server's value
            // does not send it back as a change.
            setOnCheckedChangeListener(null)
            isChecked = settings.acceptMarketing
            isEnabled = true
            setOnCheckedChangeListener { _, checked -> setAcceptMarketing(checked) }
        }
        val scopes = findCachedView(R.id.settingsScopes) as? LinearLayout ?: return
        // The scope boxes are rebuilt on each show. Each box gets its checked state before its
        // listener, so the setup sends nothing.
        scopes.removeAllViews()
        for (scope in settings.scopes) {
            scopes.addView(CheckBox(scopes.context).apply {
                setTextColor(ContextCompat.getColor(context, R.color.black))
                setTextKey("settings_marketing_scope_${scope.id}")
                isChecked = scope.consent
                setOnCheckedChangeListener { _, checked -> setConsent(scope.id, checked) }
            })
        }
    }

    private fun setAcceptMarketing(accept: Boolean) {
        SupercellId.sharedServices.authClient.setAcceptMarketing(accept)
            .subscribeUiWith(this, { fragment, settings -> fragment.show(settings) }, { fragment, e -> fragment.failed(e) })
    }

    private fun setConsent(scopeId: String, consent: Boolean) {
        // Only the kept settings change, because the box already shows the new state: scopes [a
        // off, b on] and a reply of a on give [a on, b on]. With no kept settings they stay null.
        SupercellId.sharedServices.authClient.setMarketingConsent(scopeId, consent)
            .subscribeUiWith(this, { fragment, scope ->
                fragment.settings = fragment.settings?.let { it.copy(scopes = it.scopes.map { old -> if (old.id == scope.id) scope else old }) }
            }, { fragment, e -> fragment.failed(e) })
    }

    /** Logs out of the game's account (the game forgets it) after a confirmation; the window closes. */
    private fun confirmLogout() {
        val dialog = ConfirmDialog.Builder("settings_logout_confirm_heading", "settings_logout_confirm_btn_confirm", "settings_logout_confirm_btn_cancel").build()
        dialog.onConfirm = {
            SupercellId.logout()
            SupercellId.dismiss()
        }
        mainActivity?.showPopupDialog(dialog)
    }

    /** The account on its settings tab. */
    class SettingsScreen() : RootFragment.RootScreen() {

        /**
         * Settings is tab 1; the games screen uses tab 0.
         */
        override val tab: Int get() = 1

        override fun getBodyFragmentClass(): Class<out BaseFragment> = SettingsFragment::class.java

        companion object CREATOR : Parcelable.Creator<SettingsScreen> {
            /**
             * The screen carries no state; nothing is read from the parcel.
             */
            override fun createFromParcel(parcel: Parcel): SettingsScreen = SettingsScreen()

            override fun newArray(size: Int): Array<SettingsScreen?> = arrayOfNulls(size)
        }
    }
}
