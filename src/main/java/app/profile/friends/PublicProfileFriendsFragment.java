/*
 * Shows the friends of a public profile as a RecyclerView list. onViewCreated sets up the list and
 * its adapter, registers with the friends repository and calls loadFriends, which chains onto the
 * parent PublicProfileFragment's profile load and watches the friend list through friendsState.
 * Relationship changes and sent invites copy the current FriendRows with a new relationship and
 * run SortedFriendRowsFunction, whose RowsUpdate is watched through diffState. The rows field
 * holds the list currently shown, and viewCache holds looked-up views until onDestroyView clears
 * it.
 */
package app.profile.friends;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.account.AvatarNameHelper;
import app.account.ErrorRow;
import app.account.FriendsRepository;
import app.account.ListRow;
import app.account.PromiseWatcher;
import app.account.RowAdapter;
import app.account.RowsUpdate;
import app.account.ScidEncoder;
import app.account.ViewUtils;
import api.account.ApiException;
import app.model.Friend;
import app.model.Profile;
import app.model.Relationship;
import app.profile.BaseProfileFragment;
import app.ingame.tracking.LocalizedText;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

public final class PublicProfileFriendsFragment extends BaseProfileFragment implements FriendsRepository.PublicProfileChangedListener {
    /**
     * Watches the friend list load; FriendsSuccessHandler and FriendsFailHandler are given this
     * fragment so they can act on the outcome.
     */
    public final PromiseWatcher<List<Friend>> friendsState = new PromiseWatcher<>(new FriendsSuccessHandler(this), new FriendsFailHandler(this));
    /**
     * Watches each row rebuild; every relationship update in this fragment starts a new watch here
     * for its SortedFriendRowsFunction run.
     */
    public final PromiseWatcher<RowsUpdate> diffState = new PromiseWatcher<>(new RowsSuccessHandler(this), new RowsFailHandler(this));
    /**
     * Maps a view id to the found view; it is created lazily by getCachedView and emptied by
     * clearViews.
     */
    public HashMap viewCache;
    /**
     * Rows currently given to the list, spacers included; null means there are none yet, and
     * onViewCreated then shows the progress bar instead of the list.
     */
    public List<? extends ListRow> rows;
    /**
     * Phone landscape: the one listener this fragment keeps on the parent's toolbar container.
     */
    public LayoutChangeListener toolbarLayoutListener;

    @Override
    public final void onProfileChanged(Profile profile) {
        // Forwards the profile's scid and relationship, so a changed profile updates the status
        // shown on its row in this list.
        onRelationshipChanged(profile.scid, profile.relationship);
    }

    /**
     * Static entry point that forwards to sendFriendRequest on the given fragment.
     */
    public static final void updateFriendFor(PublicProfileFriendsFragment receiver, FriendRow row) {
        receiver.sendFriendRequest(row);
    }

    public final void sendFriendRequest(FriendRow row) {
        // Updates the list before the request finishes: every FriendRow that matches the target by
        // isSameItem is marked InviteSent with the current time, and the list is re-sorted and
        // diffed against the current rows.
        List<? extends ListRow> rows = this.rows;
        if (rows != null) {
            // Spacers are dropped here; SortedFriendRowsFunction rebuilds them.
            ArrayList<FriendRow> friendRows = new ArrayList<>();
            for (ListRow listRow : rows) {
                if (listRow instanceof FriendRow) {
                    friendRows.add((FriendRow) listRow);
                }
            }
            // Sized to the number of friend rows.
            ArrayList<FriendRow> updatedRows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendRows, 10));
            for (FriendRow friendRow : friendRows) {
                if (friendRow.isSameItem(row)) {
                    // Mask 111 keeps every field except the relationship
                    friendRow = FriendRow.copy$default(friendRow, null, null, null, null,
                            new Relationship.ActiveRelationship.InviteSent(new Date()), 0, false, 111);
                }
                updatedRows.add(friendRow);
            }
            this.diffState.watch(ViewUtilsKt.runAsync(new SortedFriendRowsFunction(updatedRows, this.rows)));
        }
        // The request is sent even when no rows are shown yet, and only its failure is handled
        // here, by UpdateFriendFailHandler, which is given the row.
        Deferred relationshipRequest = SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().sendRequest(row.scid, null);
        ViewUtilsKt.failUiWith(relationshipRequest, this, new UpdateFriendFailHandler(row));
    }

    @Override
    public final void sendScreenView() {
        // Reports the view to analytics under a fixed screen name.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("Public Profile Friends");
    }

    public final void loadFriends() {
        Deferred asyncProfile;
        // The parent is used only if it is a PublicProfileFragment; any other parent, or no
        // parent, counts as missing.
        Fragment parentFragment = this.getParentFragment();
        if (!(parentFragment instanceof PublicProfileFragment)) {
            parentFragment = null;
        }
        PublicProfileFragment profileFragment = (PublicProfileFragment) parentFragment;
        if (profileFragment == null || (asyncProfile = profileFragment.profileLoad) == null) {
            // Without a parent profile the load fails with a generic error
            ApiException apiException = new ApiException("generic");
            // A deferred with no parent job, completed at once with the error, so the missing
            // profile takes the same thenAsync and watch path as a real profile load.
            CompletableDeferred failed = CompletableDeferredKt.CompletableDeferred(null);
            failed.completeExceptionally(apiException);
            asyncProfile = failed;
        }
        // Chains LoadProfileFriendsFunction onto the profile load, and friendsState watches the
        // chained result.
        Deferred friends = ViewUtilsKt.thenAsync(asyncProfile, LoadProfileFriendsFunction.INSTANCE);
        this.friendsState.watch(friends);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Resources resources = getResources();
        // On a phone in landscape, a listener on the parent's toolbar container is given the
        // list_padding_vertical size as topMargin.
        if (ViewUtilsKt.isMobileLandscape(resources)) {
            int topMargin = getResources().getDimensionPixelSize(R.dimen.list_padding_vertical);
            Fragment parentFragment = getParentFragment();
            if (!(parentFragment instanceof PublicProfileFragment)) {
                parentFragment = null;
            }
            PublicProfileFragment profileFragment = (PublicProfileFragment) parentFragment;
            if (profileFragment != null) {
                // When the parent has no such container, no listener is added.
                View toolbarContainer = (FrameLayout) profileFragment.findCachedView(R.id.toolbar_container);
                if (toolbarContainer != null) {
                    // Made once, so a view created again adds no second listener.
                    if (this.toolbarLayoutListener == null) {
                        this.toolbarLayoutListener = new LayoutChangeListener(this, topMargin);
                    }
                    toolbarContainer.addOnLayoutChangeListener(this.toolbarLayoutListener);
                }
            }
        }
        // The hidden view keeps its layout space, so
        // swapping list and progress bar does not shift the layout.
        if (this.rows == null) {
            RecyclerView friendsList = (RecyclerView) this.getCachedView(R.id.friendsList);
            friendsList.setVisibility(View.INVISIBLE);
            View progressBar = this.getCachedView(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            RecyclerView friendsList = (RecyclerView) this.getCachedView(R.id.friendsList);
            friendsList.setVisibility(View.VISIBLE);
            View progressBar = this.getCachedView(R.id.progressBar);
            progressBar.setVisibility(View.INVISIBLE);
        }
        RecyclerView friendsList = (RecyclerView) this.getCachedView(R.id.friendsList);
        // The list's own size does not depend on its content, so RecyclerView need not relayout
        // itself when the adapter changes.
        friendsList.setHasFixedSize(true);
        Context context = view.getContext();
        // Each new view gets a new adapter, filled with the kept rows, so a recreated view shows
        // the previous list at once.
        FriendsAdapter friendsAdapter = new FriendsAdapter(context, this);
        List<? extends ListRow> rows = this.rows;
        if (rows == null) {
            // With no rows yet, the adapter starts empty.
            rows = (List) EmptyList.INSTANCE;
        }
        friendsAdapter.setRows(rows);
        RecyclerView recyclerView4 = (RecyclerView) this.getCachedView(R.id.friendsList);
        recyclerView4.setLayoutManager(new LinearLayoutManager(this.getContext()));
        RecyclerView recyclerView5 = (RecyclerView) this.getCachedView(R.id.friendsList);
        recyclerView5.setAdapter(friendsAdapter);
        // This runs on every view creation, and the friend list is then reloaded from the parent
        // profile.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().addListener(this);
        this.loadFriends();
    }

    @Override
    public final void onRelationshipChanged(String scid, Relationship relationship) {
        // Only FriendRows are copied, so spacers are dropped and later rebuilt by
        // SortedFriendRowsFunction. For rows [A, spacer, B] and B's scid, updatedRows becomes [A,
        // B with the new relationship] and changed becomes true.
        List<? extends ListRow> rows = this.rows;
        ArrayList<FriendRow> updatedRows = null;
        boolean changed = false;
        if (rows != null) {
            updatedRows = new ArrayList<>();
            for (ListRow listRow : rows) {
                if (listRow instanceof FriendRow) {
                    FriendRow friendRow = (FriendRow) listRow;
                    if (Intrinsics.areEqual((Object) friendRow.scid, (Object) scid)) {
                        // Mask 111 keeps every field except the relationship
                        friendRow = FriendRow.copy$default(friendRow, null, null, null, null, relationship, 0, false, 111);
                        changed = true;
                    }
                    updatedRows.add(friendRow);
                }
            }
        }
        // Rows are only re-rendered when one of them belongs to the changed account
        if (changed && updatedRows != null) {
            this.diffState.watch(ViewUtilsKt.runAsync(new SortedFriendRowsFunction(updatedRows, this.rows)));
        }
    }

    public final View getCachedView(int id) {
        // Lookups fill the cache lazily; a view that is not found is stored as null and looked up
        // again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Returns null whenever the fragment has no view, such as before onCreateView or after
            // onDestroyView.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void clearViews() {
        // Emptied when the view is destroyed, so the next view never gets views from the old
        // hierarchy.
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_public_profile_friends, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Cached views belong to the destroyed hierarchy, so they are dropped here.
        super.onDestroyView();
        clearViews();
    }

    /**
     * Binds the FriendRow and ErrorRow items of the rows; other rows, such as spacers, get no
     * binding here.
     */
    public static final class FriendsAdapter extends RowAdapter {
        public final PublicProfileFriendsFragment fragment;

        public FriendsAdapter(Context context, PublicProfileFriendsFragment publicProfileFriendsFragment) {
            super();
            this.fragment = publicProfileFriendsFragment;
        }

        @Override
        public final void bindRow(RowAdapter.RowViewHolder holder, int index, ListRow row) {
            View containerView = holder.containerView;
            if (row instanceof FriendRow) {
                FriendRow friend = (FriendRow) row;
                // Every row except the last one in this.rows gets list_padding_horizontal as the
                // last styleListContainer argument, and the last row gets 0.
                int leftMargin = 0;
                if (index != this.rows.size() - 1) {
                    Resources resources = containerView.getResources();

                    leftMargin = resources.getDimensionPixelSize(R.dimen.list_padding_horizontal);
                }
                // Corner rounding comes from the ViewUtilsKt helpers, which are given the whole
                // row list and this index.
                ViewUtilsKt.styleListContainer((LinearLayout) containerView.findViewById(R.id.friendContainer), ViewUtilsKt.roundTopCorners(this.rows, index), ViewUtilsKt.roundBottomCorners(this.rows, index), 0, leftMargin);
                Context context = containerView.getContext();
                // The avatar is loaded only when the view has a context with resources.
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        AvatarNameHelper.INSTANCE.loadAvatar(friend.avatar, (ImageView) containerView.findViewById(R.id.friendImageView), resources);
                    }
                }
                TextView nameLabel = (TextView) containerView.findViewById(R.id.friendNameLabel);
                String str = friend.name;
                // A row with no name shows the compact form of its scid in gray40, and a named row
                // shows its name in black.
                if (str == null) {
                    str = ScidEncoder.INSTANCE.toCompactId(friend.scid);
                }
                nameLabel.setText(str);
                Context context2 = containerView.getContext();
                int color = friend.name == null ? R.color.gray40 : R.color.black;
                nameLabel.setTextColor(ContextCompat.getColor(context2, color));
                Relationship relationship = friend.relationship;
                if (relationship instanceof Relationship.NotConnected) {
                    TextView statusLabel = (TextView) containerView.findViewById(R.id.friendStatusLabel);
                    int mutualFriends = friend.mutualFriends;
                    // Counts of 0 and 1 each use their own text; any other count, for example 3,
                    // uses the plural text with number set to "3".
                    switch (mutualFriends) {
                        case 0:
                            LocalizedText.setLocalizedText$default(statusLabel, "account_friend_profile_friend_status_no_mutual_friends", null, 2);
                            break;
                        case 1:
                            LocalizedText.setLocalizedText$default(statusLabel, "account_friend_profile_friend_status_single_mutual_friend", null, 2);
                            break;
                        default:
                            LocalizedText.setLocalizedText(statusLabel, "account_friend_profile_friend_status_more_than_one_mutual_friends",
                                    TuplesKt.to("number", String.valueOf(mutualFriends)));
                            break;
                    }
                } else {
                    if (relationship instanceof Relationship.ActiveRelationship.InviteSent) {
                        TextView statusLabel = (TextView) containerView.findViewById(R.id.friendStatusLabel);
                        LocalizedText.setLocalizedText$default(statusLabel, "account_friend_profile_friend_status_invite_sent", null, 2);
                    } else {
                        if (relationship instanceof Relationship.ActiveRelationship.InviteReceived) {
                            TextView statusLabel = (TextView) containerView.findViewById(R.id.friendStatusLabel);
                            LocalizedText.setLocalizedText$default(statusLabel, "account_friend_profile_friend_status_invite_received", null, 2);
                        } else {
                            if (relationship instanceof Relationship.ActiveRelationship.Friends) {
                                TextView statusLabel = (TextView) containerView.findViewById(R.id.friendStatusLabel);
                                LocalizedText.setLocalizedText$default(statusLabel, "account_friend_profile_friend_status_friend", null, 2);
                            }
                        }
                    }
                }
                ImageView imageView = (ImageView) containerView.findViewById(R.id.arrowImageView);
                // The arrow shows only for connected relationships, while the
                // separator and add button show only for NotConnected.
                imageView.setVisibility(friend.relationship instanceof Relationship.NotConnected ? View.GONE : View.VISIBLE);

                View view = containerView.findViewById(R.id.buttonSeparator);
                view.setVisibility(friend.relationship instanceof Relationship.NotConnected ? View.VISIBLE : View.GONE);
                Button addButton = (Button) containerView.findViewById(R.id.addButton);
                addButton.setVisibility(friend.relationship instanceof Relationship.NotConnected ? View.VISIBLE : View.GONE);

                // A dimmed row's add button is drawn at 40% opacity but stays visible and
                // clickable. Both click listeners are set again on every bind, replacing any that
                // an earlier row left on a recycled view.
                addButton.setAlpha(friend.dimmed ? 0.4f : 1.0f);
                ((LinearLayout) containerView.findViewById(R.id.friendContainer)).setOnClickListener(new FriendRowClickListener(this, row));
                ((Button) containerView.findViewById(R.id.addButton)).setOnClickListener(new AddFriendClickListener(this, row));
            } else {
                if (row instanceof ErrorRow) {
                    LinearLayout linearLayout = (LinearLayout) containerView.findViewById(R.id.errorContainer);
                    // The error container's top margin is zeroed only when it has margin params,
                    // and requestLayout makes the change take effect.
                    ViewGroup.MarginLayoutParams marginLayoutParams = ViewUtils.getMarginLayoutParams(linearLayout);
                    if (marginLayoutParams != null) {
                        marginLayoutParams.topMargin = 0;
                    }
                    linearLayout.requestLayout();
                    ((WidthAdjustingMultilineButton) containerView.findViewById(R.id.errorRetryButton)).setOnClickListener(new RetryClickListener(this));
                }
            }
        }
    }
}
