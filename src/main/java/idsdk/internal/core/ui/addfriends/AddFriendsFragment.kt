package idsdk.internal.core.ui.addfriends

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.RowsUpdate
import app.account.AvatarNameHelper
import app.account.ErrorRow
import app.account.ListRow
import app.account.MessageRow
import app.account.PromiseWatcher
import app.account.RequestError
import app.account.Result
import app.account.RowAdapter
import app.account.RowDiffCallback
import app.account.ScidEncoder
import app.isSortOfATablet
import app.mainActivity
import app.model.FriendsLists
import app.model.IngameFriendProfile
import app.model.Relationship
import app.profile.gamelist.GameRowUtils
import app.roundBottomCorners
import app.roundTopCorners
import app.runAsync
import app.styleListContainer
import app.subscribeUiWith
import app.ui.BackStack
import app.ui.BaseFragment
import app.ui.DefaultHeadFragment
import app.ui.SmallHeadFragment
import app.ui.TabletHeadFragment
import app.ui.common.setTextKey
import com.sellerex.id.R
import com.sellerex.id.SupercellId

/**
 * The player's in-game friends (SocialApi.getIngameProfiles) who are not friends yet and are not
 * the player's own accounts, each with an add button that sends a friend request. A sent request
 * shows at once; the friends list (and so the list and badge of the friends page) is then loaded
 * again. A failed request is taken back and its error shown.
 */
class AddFriendsFragment : BaseFragment() {

    /** The rows shown; null while loading (the progress bar shows). */
    private var rows: List<ListRow>? = null

    /** The in-game friends; null until loaded. */
    private var profiles: List<IngameFriendProfile>? = null

    /** Requests sent from this screen (shown as sent before the friends list knows them). */
    private val sent = HashSet<String>()

    private val diffRows = PromiseWatcher<RowsUpdate>({ showRows(it) }, { mainActivity?.showError(it) })

    /** Kept here: the store holds its listeners weakly. */
    private val friendsListener: (Result<FriendsLists, RequestError>?) -> Unit = { updateRows() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_friends, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = findCachedView(R.id.addFriendsList) as RecyclerView
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = AddFriendsAdapter(this).apply { setRows(rows ?: emptyList()) }
        showLoading(rows == null)
        val friends = SupercellId.sharedServices.friends
        friends.addListener(friendsListener)
        friends.getFriends()
        if (profiles == null) load() else updateRows()
    }

    override fun getRecyclerView(): RecyclerView? = findCachedView(R.id.addFriendsList) as? RecyclerView

    private fun load() {
        SupercellId.sharedServices.socialClient.getIngameProfiles().subscribeUiWith(this, { fragment, loaded ->
            fragment.profiles = loaded
            fragment.updateRows()
        }, { fragment, e ->
            fragment.show(listOf(ErrorRow(RequestError.from(e))))
        })
    }

    /** The rows for the in-game friends, the friends list and the known accounts as they are now. */
    private fun updateRows() {
        val profiles = profiles ?: return
        val services = SupercellId.sharedServices
        val lists = services.friends.value?.success
        val friendIds = lists?.friends.orEmpty().map { it.scid }.toSet()
        val sentIds = lists?.sentRequests.orEmpty().map { it.scid }.toSet() + sent
        val ownIds = services.accountIdsState.value?.ids.orEmpty() + listOfNotNull(services.account?.supercellId)
        val candidates = profiles.filter {
            it.scid !in friendIds && it.scid !in ownIds && it.relationship !is Relationship.ActiveRelationship.Friends
        }
        show(
            if (candidates.isEmpty()) listOf(MessageRow("account_add_friends_empty"))
            else GameRowUtils.flattenRows(candidates.map {
                AddFriendRow(it, it.scid in sentIds || it.relationship is Relationship.ActiveRelationship.InviteSent)
            })
        )
    }

    /** Computes the change to newRows (null: loading) off the UI thread. */
    private fun show(newRows: List<ListRow>?) {
        val oldRows = rows
        diffRows.watch(runAsync {
            RowsUpdate(oldRows, newRows, DiffUtil.calculateDiff(RowDiffCallback(oldRows.orEmpty(), newRows.orEmpty())))
        })
    }

    /** Applies an update computed from the rows shown now; a stale one is dropped. */
    private fun showRows(state: RowsUpdate) {
        if (rows !== state.oldRows) return
        rows = state.newRows
        state.show(findCachedView(R.id.addFriendsList) as? RecyclerView ?: return, findCachedView(R.id.progressBar) ?: return)
    }

    private fun showLoading(loading: Boolean) {
        findCachedView(R.id.addFriendsList)?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        findCachedView(R.id.progressBar)?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    private fun addFriend(scid: String) {
        sent.add(scid)
        updateRows()
        val friends = SupercellId.sharedServices.friends
        friends.sendRequests(listOf(scid), null).subscribeUiWith(this, { fragment, results ->
            val result = results[scid]
            if (result is Result.Failure) fragment.takeBack(scid, result.error) else friends.refresh()
        }, { fragment, e -> fragment.takeBack(scid, e) })
    }

    private fun takeBack(scid: String, error: Exception) {
        sent.remove(scid)
        updateRows()
        mainActivity?.showError(error)
    }

    /** One in-game friend; sent once a friend request to them is on its way. */
    data class AddFriendRow(val profile: IngameFriendProfile, val sent: Boolean) : ListRow {
        override fun getViewType(): Int = R.layout.fragment_add_friends_item

        override fun isSameItem(listRow: ListRow): Boolean = listRow is AddFriendRow && listRow.profile.scid == profile.scid

        override fun isSameContent(listRow: ListRow): Boolean = listRow == this
    }

    class AddFriendsAdapter(private val fragment: AddFriendsFragment) : RowAdapter() {
        override fun bindRow(holder: RowViewHolder, position: Int, row: ListRow) {
            val view = holder.containerView
            if (row is AddFriendRow) {
                val profile = row.profile
                styleListContainer(view.findViewById(R.id.friendContainer), rows.roundTopCorners(position), rows.roundBottomCorners(position), 0, 0)
                AvatarNameHelper.loadAvatar(profile.avatarImage, view.findViewById<ImageView>(R.id.friendImageView), view.resources)
                view.findViewById<TextView>(R.id.friendNameLabel)?.apply {
                    text = profile.name ?: ScidEncoder.INSTANCE.toCompactId(profile.scid)
                    setTextColor(ContextCompat.getColor(view.context, if (profile.name != null) R.color.black else R.color.gray40))
                }
                // The name the game knows them by.
                view.findViewById<TextView>(R.id.friendStatusLabel)?.text = profile.username ?: ""
                view.findViewById<Button>(R.id.addButton)?.apply {
                    setTextKey(if (row.sent) "account_add_friends_sent" else "account_add_friends_add")
                    isEnabled = !row.sent
                    setOnClickListener { fragment.addFriend(profile.scid) }
                }
            } else if (row is ErrorRow) {
                view.findViewById<View>(R.id.errorRetryButton)?.setOnClickListener { fragment.reload() }
            }
        }
    }

    private fun reload() {
        show(null)
        load()
    }

    /** Add friends: the body is the list, the head shows the title. */
    class Entry() : BackStack.Entry() {

        override fun getBodyFragmentClass(): Class<out BaseFragment> = AddFriendsFragment::class.java

        override fun getHeadFragmentClass(resources: Resources): Class<out BaseFragment> = when {
            resources.isSortOfATablet() -> TabletHeadFragment::class.java
            resources.getBoolean(R.bool.isSmallScreen) -> SmallHeadFragment::class.java
            else -> DefaultHeadFragment::class.java
        }

        override fun getTitleKey(): String = "account_add_friends_heading"

        override val socialContent: Boolean get() = true

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        companion object CREATOR : Parcelable.Creator<Entry> {
            override fun createFromParcel(parcel: Parcel): Entry = Entry()

            override fun newArray(size: Int): Array<Entry?> = arrayOfNulls(size)
        }
    }
}
