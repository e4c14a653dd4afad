package idsdk.internal.core.ui.home

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.account.AvatarNameHelper
import app.account.ProfileStore
import app.account.ScidEncoder
import app.canShowScanCode
import app.dpToPx
import app.mainActivity
import app.model.OwnProfile
import app.showAlternateScreen
import app.showMyCodeInfoDialogPopup
import app.showSettingsScreen
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.messages.FriendRequestsFragment
import app.ui.messages.FriendsTabsFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import idsdk.internal.core.ui.scan.ScanCodeFragment
import kotlin.math.roundToInt

/**
 * The head of the home screen: the own profile (avatar, name, #SC code; the code opens the
 * my-code popup) and the ways on: scan code (when the device can), friend requests (with their
 * count), games and settings. The friends tabs are the body.
 */
class HomeFragment : BaseFragment() {

    /** Kept here: the stores hold their listeners weakly. */
    private val profileListener: (ProfileStore.State?) -> Unit = { showProfile(it?.profile) }
    private val requestsListener: (Int?) -> Unit = { showPendingRequests(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_head, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val services = SupercellId.sharedServices
        services.profile.addListener(profileListener)
        services.friends.pendingCounter.addListener(requestsListener)
        showProfile(services.profile.value?.profile)
        showPendingRequests(services.friends.pendingCounter.value)

        findCachedView(R.id.homeCodeLabel)?.setOnClickListener { mainActivity?.showMyCodeInfoDialogPopup(it) }
        findCachedView(R.id.homeScanCodeButton)?.let {
            it.visibility = if (view.context.canShowScanCode()) View.VISIBLE else View.GONE
            it.setOnClickListener { mainActivity?.pushEntry(ScanCodeFragment.Entry()) }
        }
        findCachedView(R.id.homeFriendRequestsButton)?.setOnClickListener {
            mainActivity?.pushEntry(FriendRequestsFragment.FriendRequestsScreen())
        }
        findCachedView(R.id.homeGamesButton)?.setOnClickListener { mainActivity?.showAlternateScreen() }
        findCachedView(R.id.homeSettingsButton)?.setOnClickListener { mainActivity?.showSettingsScreen() }
    }

    /** Until the profile is loaded, the account's own id gives the code. */
    private fun showProfile(profile: OwnProfile?) {
        val name = findCachedView(R.id.homeNameLabel) as? TextView ?: return
        AvatarNameHelper.loadAvatar(profile?.avatarImage, findCachedView(R.id.homeAvatarView) as? ImageView, resources)
        name.text = profile?.name ?: ""
        val scid = profile?.scid ?: SupercellId.sharedServices.account?.supercellId
        (findCachedView(R.id.homeCodeLabel) as? TextView)?.text = scid?.let { ScidEncoder.INSTANCE.toCompactId(it) } ?: ""
    }

    private fun showPendingRequests(count: Int?) {
        val badge = findCachedView(R.id.homeFriendRequestsBadge) as? TextView ?: return
        badge.visibility = if (count != null && count > 0) View.VISIBLE else View.GONE
        badge.text = count?.toString() ?: ""
    }

    /** The home screen: this head over the friends tabs. It is the bottom of the stack (no back). */
    class Entry() : BackStack.Entry() {

        override fun getBodyFragmentClass(): Class<out BaseFragment> = FriendsTabsFragment::class.java

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> = HomeFragment::class.java

        override fun getHeadHeight(resources: Resources, height: Int, topInset: Int, bottomInset: Int): Int =
            topInset + dpToPx(HEAD_HEIGHT_DP).roundToInt()

        override fun isBackEnabled(): Boolean = false

        override val socialContent: Boolean get() = true

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        companion object CREATOR : Parcelable.Creator<Entry> {
            /** Room for the navigation bar, the profile row and the button row. */
            private const val HEAD_HEIGHT_DP = 180

            override fun createFromParcel(parcel: Parcel): Entry = Entry()

            override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)
        }
    }
}
