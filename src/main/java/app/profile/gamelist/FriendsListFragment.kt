/*
 * Keeps the player's friends list in step with the shared friends store. On view creation it adds
 * a store listener, turns the store's current value into rows at once and asks for a load. Each
 * change then computes a RowsUpdate in a runAsync task against the rows shown at that moment, and
 * PromiseWatcher hands it to showRows, which applies it only if rows has not changed since.
 * FriendsAdapter binds the rows and sends clicks to a profile page or to a store refresh.
 */
package app.profile.gamelist

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.RowsUpdate
import app.account.AvatarNameHelper
import app.account.ErrorRow
import app.account.ListRow
import app.account.PromiseWatcher
import app.account.RequestError
import app.account.Result
import app.account.RowAdapter
import app.account.ScidEncoder
import app.mainActivity
import app.model.FriendsLists
import app.model.Relationship
import app.profile.friends.PublicProfileFragment
import app.roundBottomCorners
import app.roundTopCorners
import app.runAsync
import app.styleListContainer
import app.successUiWith
import app.ui.BaseFragment
import app.ui.common.clearTextKey
import app.ui.common.setTextKey
import app.ui.messages.ListDiffFactory
import app.ui.messages.SingleRowDiffFactory
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import idsdk.internal.core.ui.addfriends.AddFriendsFragment
import java.lang.ref.WeakReference

/**
 * The own friends list (the page of the friends tab): friends, playing ones first, then the sent
 * requests under their header (GameRowsDiffCalculator). It follows the friends store, and its
 * add-friends button carries the count of in-game friends who are not friends yet
 * (FriendsBadgeUpdater). A friend opens their public profile.
 */
class FriendsListFragment : BaseFragment() {

    /** The rows shown; null while loading (the progress bar shows). */
    private var rows: List<ListRow>? = null

    /**
     * Every computed update goes through this watcher to showRows; a failed computation is shown
     * by the activity, if there is one.
     */
    private val diffRows = PromiseWatcher<RowsUpdate>({ showRows(it) }, { mainActivity?.showError(it) })

    /** Kept here: the store holds its listeners weakly. */
    private val friendsListener: (Result<FriendsLists, RequestError>?) -> Unit = { onFriendsChanged(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_friends_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = findCachedView(R.id.friendsList) as RecyclerView
        list.layoutManager = LinearLayoutManager(view.context)
        // rows lives on the fragment, not on the view, so a re-created view gets the last applied
        // rows at once; before the first update the adapter starts empty.
        list.adapter = FriendsAdapter(this).apply { setRows(rows ?: emptyList()) }
        showLoading(rows == null)
        findCachedView(R.id.addFriendsButton)?.setOnClickListener { mainActivity?.pushEntry(AddFriendsFragment.Entry()) }
        val friends = SupercellId.sharedServices.friends
        // Added before the current value is read, so a change that lands between the two still
        // reaches the list.
        friends.addListener(friendsListener)
        // The store tells only of changes: what it holds now is shown at once.
        onFriendsChanged(friends.value)
        friends.getFriends()
    }

    override fun getRecyclerView(): RecyclerView? = findCachedView(R.id.friendsList) as? RecyclerView

    private fun onFriendsChanged(result: Result<FriendsLists, RequestError>?) {
        // Snapshot of the rows shown now: the update is diffed against it and carries it as
        // oldRows, which showRows compares by reference.
        val current = rows
        diffRows.watch(runAsync {
            // Each branch gets the snapshot as its old rows: no result yet goes to
            // ListDiffFactory, a failure to SingleRowDiffFactory with its error, and a success to
            // GameRowsDiffCalculator with the friends lists.
            when (result) {
                null -> ListDiffFactory(current).invoke()
                is Result.Failure -> SingleRowDiffFactory(result.error, current).invoke()
                is Result.Success -> GameRowsDiffCalculator(result.value, current).invoke()
            } as RowsUpdate
        })
        // The add-friends badge is worked out again on each friends change, from the in-game
        // friend ids the services hold now, and only when that value is a success; the fragment is
        // passed to the callback as an argument.
        SupercellId.sharedServices.ingameFriendIds.value.successUiWith(this) { fragment, ids ->
            FriendsBadgeUpdater.INSTANCE.updateAddFriendsBadge(fragment, ids)
        }
    }

    /** Applies an update computed from the rows shown now; a stale one is dropped. */
    private fun showRows(state: RowsUpdate) {
        if (rows !== state.oldRows) return
        // Set before the views are looked up, so the next diff starts from these rows even when a
        // view is missing and the update is not drawn.
        rows = state.newRows
        state.show(findCachedView(R.id.friendsList) as? RecyclerView ?: return, findCachedView(R.id.progressBar) ?: return)
    }

    private fun showLoading(loading: Boolean) {
        findCachedView(R.id.friendsList)?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        findCachedView(R.id.progressBar)?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    /** Binds friend rows and the retry button of the error row (which loads the list again). */
    class FriendsAdapter(private val fragment: FriendsListFragment) : RowAdapter() {
        override fun bindRow(holder: RowViewHolder, position: Int, row: ListRow) {
            val view = holder.containerView
            if (row is GameEntry) {
                val friend = row.friend
                styleListContainer(view.findViewById(R.id.friendContainer), rows.roundTopCorners(position), rows.roundBottomCorners(position), 0, 0)
                AvatarNameHelper.loadAvatar(friend.avatarImage, view.findViewById<ImageView>(R.id.friendImageView), view.resources)
                view.findViewById<TextView>(R.id.friendNameLabel)?.apply {
                    // A friend with no name shows the compact form of their scid instead, in
                    // gray40 rather than black; the text and the colour both depend on the same
                    // null test.
                    text = friend.name ?: ScidEncoder.INSTANCE.toCompactId(friend.scid)
                    setTextColor(ContextCompat.getColor(view.context, if (friend.name != null) R.color.black else R.color.gray40))
                }
                view.findViewById<TextView>(R.id.friendStatusLabel)?.apply {
                    val playing = row.status() as? GameEntry.Status.Playing
                    // A recycled holder may still carry another friend's status, so the text key,
                    // text and visibility are reset before one of the three cases below sets them
                    // again.
                    clearTextKey()
                    text = ""
                    visibility = View.VISIBLE
                    when {
                        // "Playing <icon> <game>" once the icon and the game's name are there.
                        playing != null -> {
                            // The holder is passed in weakly, so a pending icon load does not keep
                            // a view that may by then be bound to another row. Only a
                            // BitmapDrawable result reaches the loader.
                            val loader = GameIconLoader(playing.game, WeakReference(holder), row)
                            SupercellId.sharedServices.imageLoader.load("AppIcon_${playing.game}.png") { drawable, _ ->
                                (drawable as? BitmapDrawable)?.let { loader.invoke(it) }
                            }
                        }
                        // Checked after playing, so a friend with a sent invite who is in a game
                        // shows the game; with neither, the label is removed from the layout.
                        friend.relationship is Relationship.ActiveRelationship.InviteSent ->
                            setTextKey("account_friend_profile_friend_status_invite_sent")
                        else -> visibility = View.GONE
                    }
                }
                // Opens the public profile from what this row already holds: scid, name, avatar
                // and relationship; the other arguments are left null or false.
                view.findViewById<View>(R.id.friendContainer)?.setOnClickListener {
                    fragment.mainActivity?.pushEntry(
                        PublicProfileFragment.Entry(null, friend.scid, friend.name, friend.avatarImage, friend.relationship, null, false, null)
                    )
                }
            } else if (row is ErrorRow) {
                view.findViewById<View>(R.id.errorRetryButton)?.setOnClickListener { SupercellId.sharedServices.friends.refresh() }
            }
        }
    }
}
