/*
 * Lists the games of the own profile in a RecyclerView and keeps that list in step with the shared
 * profile store. onViewCreated attaches the adapter, registers profileListener, draws the store's
 * current value at once and asks the main activity to fetch the profile. Each store state goes
 * through showGames, which rebuilds every row, and GameAdapter.bindRow fills one card per game.
 * GameListScreen makes this fragment the body of tab 0.
 */
package app.ui.gamelist

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.ListRow
import app.account.ProfileStore
import app.account.RowAdapter
import app.mainActivity
import app.model.GameSystem
import app.model.OwnProfile
import app.openUrl
import app.profile.gamelist.GameRow
import app.styleListContainer
import app.ui.BaseFragment
import app.ui.common.setImageAsset
import app.ui.common.setTextKey
import app.ui.tabs.RootFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper

/**
 * The account's games tab: the games of the own profile (connected ones first, then the others
 * the account can connect to, and always the game this window runs in), each with its icon, name,
 * the in-game name and level when connected. A connected game with a link opens it.
 */
class GameListFragment : BaseFragment() {

    private val adapter = GameAdapter()

    /** Held here: the profile store keeps its listeners weakly. */
    private val profileListener: (ProfileStore.State?) -> Unit = { showGames(it?.profile) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_game_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = findCachedView(R.id.gameList) as RecyclerView
        list.layoutManager = LinearLayoutManagerWrapper(context)
        list.adapter = adapter
        val store = SupercellId.sharedServices.profile
        store.addListener(profileListener)
        // Draws the value the store holds now; a null profile gives only the configured game.
        showGames(store.value?.profile)
        mainActivity?.fetchProfile(false)
    }

    override fun getRecyclerView(): RecyclerView? = findCachedView(R.id.gameList) as? RecyclerView

    private fun showGames(profile: OwnProfile?) {
        val connected = profile?.connectedSystems ?: emptyList()
        // The order is connected systems, then available ones, then the configured game, and
        // distinct keeps each id's first place. Example: connected [a], available [a, b] and game
        // c give a, b, c; with game a they give a, b. Empty ids, such as an empty configured game,
        // are dropped.
        val ids = (connected.map { it.system } + (profile?.availableSystems ?: emptyList()).map { it.id } + SupercellId.sharedServices.config.game)
            .filter { it.isNotEmpty() }
            .distinct()
        // Each row pairs the game with the first connected account of the same system, or null
        // when that game is not connected.
        adapter.rows = ids.map { id -> GameRow(GameSystem(id), connected.firstOrNull { it.system == id }) }
        // The rows are replaced wholesale without a diff, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    private inner class GameAdapter : RowAdapter() {
        override fun bindRow(holder: RowViewHolder, position: Int, row: ListRow) {
            val game = row as? GameRow ?: return
            val view = holder.containerView
            val padding = resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
            val container = view.findViewById<View>(R.id.gameContainer)
            styleListContainer(container, position == 0, position == itemCount - 1, padding, padding)
            val id = game.system.id
            // Asset and text names follow the system id: id x gives AppIcon_x.png and game_name_x.
            view.findViewById<ImageView>(R.id.gameIcon).setImageAsset("AppIcon_$id.png")
            view.findViewById<TextView>(R.id.gameName).setTextKey("game_name_$id")
            val account = game.connected
            val nickname = view.findViewById<TextView>(R.id.gameNickname)
            if (account?.username != null) nickname.text = account.username else nickname.setTextKey("account_game_not_connected")
            val level = view.findViewById<TextView>(R.id.gameLevel)
            val progress = account?.progress
            if (progress != null) {
                level.visibility = View.VISIBLE
                // Progress values fill numbered placeholders: progress ["12", "3"] fills {1} with
                // 12 and {2} with 3 in the text of player_level_info_<system>.
                level.setTextKey("player_level_info_${account.system}", progress.withIndex().associate { (index, value) -> (index + 1).toString() to value })
            } else {
                level.visibility = View.GONE
            }
            val link = account?.deeplink
            // Holders are recycled, so a row without a link must drop a listener set for an
            // earlier row. setOnClickListener(null) leaves the view clickable, so isClickable is
            // set as well.
            container.setOnClickListener(if (link != null) View.OnClickListener { activity?.openUrl(link) } else null)
            container.isClickable = link != null
        }
    }

    /** The account on its games tab. */
    class GameListScreen() : RootFragment.RootScreen() {

        override val tab: Int get() = 0

        override fun getBodyFragmentClass(): Class<out BaseFragment> = GameListFragment::class.java

        companion object CREATOR : Parcelable.Creator<GameListScreen> {
            /**
             * The screen carries no state: nothing is read from the parcel.
             */
            override fun createFromParcel(parcel: Parcel): GameListScreen = GameListScreen()

            override fun newArray(size: Int): Array<GameListScreen?> = arrayOfNulls(size)
        }
    }
}
