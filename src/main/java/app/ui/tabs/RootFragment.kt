package app.ui.tabs

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.bindAccountTabs
import app.dpToPx
import app.mainActivity
import app.selectAccountTab
import app.showAlternateScreen
import app.showSettingsScreen
import app.ui.BackStack
import app.ui.BaseFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import kotlin.math.roundToInt

/**
 * The head of the account's root screens: the account's display name over two tabs, games
 * (showAlternateScreen) and settings (showSettingsScreen). Both screens share this head, so it
 * stays while the body changes; the tab of the entry on top is the selected one.
 */
class RootFragment : BaseFragment() {

    private val tabViews: List<View>
        get() = listOfNotNull(findCachedView(R.id.accountGamesTab), findCachedView(R.id.accountSettingsTab))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_account_head, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.accountDisplayName) as TextView).text = SupercellId.sharedServices.accountDisplayName
        bindAccountTabs(context, tabViews, null) { _, index ->
            val activity = mainActivity
            if (index == 0) activity?.showAlternateScreen() else activity?.showSettingsScreen()
        }
        selectAccountTab(context, tabViews, (entry as? RootScreen)?.tab ?: 0)
    }

    override fun onShown() {
        super.onShown()
        selectAccountTab(context, tabViews, (entry as? RootScreen)?.tab ?: 0, true)
    }

    /**
     * A root screen of the account (the bottom of the stack, no back): this head over the body of
     * its tab. popToRootScreen goes back to the topmost one.
     */
    abstract class RootScreen : BackStack.Entry() {

        /** The selected tab: 0 games, 1 settings. */
        abstract val tab: Int

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> = RootFragment::class.java

        override fun getHeadHeight(resources: Resources, height: Int, topInset: Int, bottomInset: Int): Int =
            topInset + dpToPx(HEAD_HEIGHT_DP).roundToInt()

        override fun isBackEnabled(): Boolean = false

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        private companion object {
            /** Room for the navigation bar, the name and the tabs. */
            const val HEAD_HEIGHT_DP = 150
        }
    }
}
