package app.ingame

import android.view.View
import app.ui.DefaultHeadFragment
import com.sellerex.id.R

/**
 * The head of Invite to Play in phone landscape: a full-height column with the title and a close
 * button.
 */
class InviteFullFragment : DefaultHeadFragment() {

    override val layoutId: Int get() = R.layout.fragment_invite_full

    override fun getCloseButton(): View? = findCachedView(R.id.head_close_button)
}
