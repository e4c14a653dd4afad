package app.ingame

import app.ui.NavigationFragment
import com.sellerex.id.R

/** Navigation bar of the in-game screens (the game opens the window on one of them): the slim bar. */
open class IngameNavigationFragment : NavigationFragment() {
    override val layoutId: Int get() = R.layout.fragment_navigation_compact
}

/** Navigation bar of Invite to Play. */
class InviteNavigationFragment : IngameNavigationFragment()
