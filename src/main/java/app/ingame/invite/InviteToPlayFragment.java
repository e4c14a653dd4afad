/*
 * Shows the player's friends with per-friend and invite-all buttons, and defines the back-stack
 * screen that pairs this body with its head and navigation fragments. Friend lists arrive through
 * eventListener, which onViewCreated registers along with a refresh request. updateFriends and
 * both invite paths each run a DiffRowsComputation through runAsync and hand the resulting
 * RowsUpdate to the rowUpdates watcher. Invites first copy the affected rows with invited set,
 * then send the request and route failure to InviteFailure with the sent ids. The rows field is
 * the state these paths share.
 */
package app.ingame.invite;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.account.RowsUpdate;
import app.account.AvatarNameHelper;
import app.account.FragmentEntry;
import app.account.ListRow;
import app.account.RowAdapter;
import app.account.RequestError;
import app.account.Result;
import app.account.ScidEncoder;
import app.account.PromiseWatcher;
import app.analytics.Analytics;
import app.model.FriendsLists;
import app.ui.BackStack;
import app.ui.BaseFragment;
import app.ingame.InviteNavigationFragment;
import app.ingame.InviteFullFragment;
import app.ingame.IngameNavigationFragment;
import app.ingame.tracking.LocalizedText;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final class InviteToPlayFragment extends BaseFragment {
    /**
     * Current rows including the header and spacers; the invite methods filter the FriendRow items
     * out of it and treat null as no list yet.
     */
    public List<? extends ListRow> rows;
    /**
     * Receives every RowsUpdate started by updateFriends, inviteAll and inviteFriend; success and
     * failure go to the two handler objects given here.
     */
    public final PromiseWatcher<RowsUpdate> rowUpdates = new PromiseWatcher<>(new RowUpdateSuccess(this), new RowUpdateFailure(this));
    /**
     * Lazily created map from view id to the looked-up view, emptied by clearViews when the view
     * hierarchy is destroyed.
     */
    public HashMap viewCache;
    /**
     * Added to the shared friends service in onViewCreated so that friend-list results reach this
     * fragment.
     */
    public final Function1<Result<? extends FriendsLists, ? extends RequestError>, Unit> eventListener = new FriendEventListener(this);

    // Recomputes the rows for the given friends and diffs them against the current rows.
    public static final void updateFriends(InviteToPlayFragment fragment, List friends) {
        // The diff is taken against the rows current at call time; the new rows come from toRows,
        // so friends holds only FriendRow items without header or spacers.
        List oldRows = fragment.rows;
        fragment.rowUpdates.watch(ViewUtilsKt.runAsync(new DiffRowsComputation(friends, oldRows)));
    }

    /**
     * Static bridges that forward to the invite methods for callers that hold only a fragment
     * reference.
     */
    public static final void access$inviteAll(InviteToPlayFragment fragment) {
        fragment.inviteAll();
    }

    public static final void access$inviteFriend(InviteToPlayFragment fragment, FriendRow friendRow) {
        fragment.inviteFriend(friendRow);
    }

    /**
     * Binds header and friend rows; rows of any other type, such as spacers, get no binding in
     * bindRow.
     */
    public static final class InviteAdapter extends RowAdapter {
        public final InviteToPlayFragment fragment;

        public InviteAdapter(InviteToPlayFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public final void bindRow(RowAdapter.RowViewHolder rowViewHolder, int position, ListRow listRow) {
            View view = rowViewHolder.containerView;
            if (listRow instanceof FriendRow) {
                // The friend container never rounds its top corners; whether it rounds the bottom
                // depends on this row's position in rows.
                ViewUtilsKt.styleListContainer((LinearLayout) view.findViewById(R.id.friend_container), false, ViewUtilsKt.roundBottomCorners(rows, position), 0, 0);
                Context context = view.getContext();
                // The avatar load is skipped when context or resources are unavailable; the rest
                // of the row still binds.
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        AvatarNameHelper.INSTANCE.loadAvatar(((FriendRow) listRow).avatar, (ImageView) view.findViewById(R.id.friendImageView), resources);
                    }
                }
                TextView nameLabel = (TextView) view.findViewById(R.id.friendNameLabel);
                FriendRow friendRow = (FriendRow) listRow;
                String name = friendRow.name;
                // A friend without a name is shown by the compact form of its id, drawn in gray40
                // instead of black.
                if (name == null) {
                    String id = friendRow.id;
                    name = ScidEncoder.INSTANCE.toCompactId(id);
                }
                nameLabel.setText(name);
                ((TextView) view.findViewById(R.id.friendNameLabel)).setTextColor(ContextCompat.getColor(view.getContext(), friendRow.name == null ? R.color.gray40 : R.color.black));
                ((WidthAdjustingMultilineButton) view.findViewById(R.id.inviteButton)).setOnClickListener(new InviteClickListener(this, listRow));
                AppCompatButton inviteButton = (WidthAdjustingMultilineButton) view.findViewById(R.id.inviteButton);
                // An invited friend's button is disabled and shows the sent text instead of the
                // invite text.
                inviteButton.setEnabled(!friendRow.invited);
                WidthAdjustingMultilineButton widthAdjustingMultilineButton2 = (WidthAdjustingMultilineButton) view.findViewById(R.id.inviteButton);
                LocalizedText.setLocalizedText(widthAdjustingMultilineButton2, friendRow.invited ? "ingame_invite_to_play_sent" : "ingame_invite_to_play_invite", null, 2);
            } else if (listRow instanceof InviteAllRow) {
                // The header rounds its top and bottom corners according to its position in rows;
                // when built by toRows it sits first.
                ViewUtilsKt.styleListContainer((LinearLayout) view.findViewById(R.id.invite_all_container), ViewUtilsKt.roundTopCorners(rows, position),
                        ViewUtilsKt.roundBottomCorners(rows, position), 0, 0);
                InviteAllRow inviteAllRow = (InviteAllRow) listRow;
                // onlineCount holds friends.size() as passed by toRows, so the label shows how
                // many friends are in the list.
                int onlineCount = inviteAllRow.onlineCount;
                TextView countLabel = (TextView) view.findViewById(R.id.online_friend_count_label);
                // The count label is optional in the layout; without it only the button is bound.
                if (countLabel != null) {
                    LocalizedText.setLocalizedTextWithReplacement(countLabel, "ingame_invite_to_play_online_count", TuplesKt.to("count", String.valueOf(onlineCount)));
                }
                ((Button) view.findViewById(R.id.invite_all_button)).setOnClickListener(new InviteAllClickListener(this));
                ((Button) view.findViewById(R.id.invite_all_button)).setTextColor(ContextCompat.getColor(view.getContext(), inviteAllRow.allInvited ? R.color.gray80 : R.color.text_blue));
                Button button = (Button) view.findViewById(R.id.invite_all_button);
                // When every friend is invited the button turns gray80 and is disabled; an empty
                // friend list also counts as all invited.
                button.setEnabled(!inviteAllRow.allInvited);
            }
        }
    }

    /**
     * Head panel with its own close button, chosen by getHeadFragmentClass outside mobile
     * landscape.
     */
    public static final class InviteToPlayHeadFragment extends BaseFragment {
        public HashMap viewCache;

        @Override
        public final View getCloseButton() {
            int closeButtonId = R.id.head_close_button;
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            // Same lazy lookup as findCachedView: before the view exists it returns null and
            // caches nothing.
            View view = (View) this.viewCache.get(closeButtonId);
            if (view == null) {
                View rootView = getView();
                if (rootView == null) {
                    view = null;
                } else {
                    view = rootView.findViewById(closeButtonId);
                    this.viewCache.put(closeButtonId, view);
                }
            }
            return (ImageButton) view;
        }

        @Override
        public final void clearViews() {
            HashMap cache = this.viewCache;
            if (cache != null) {
                cache.clear();
            }
        }

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            return layoutInflater.inflate(R.layout.fragment_ingame_invite_to_play_head, viewGroup, false);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            clearViews();
        }
    }

    /**
     * Back-stack entry that names the body, head and navigation fragments for this screen and
     * supplies its layout geometry in pixels.
     */
    public static final class InviteToPlayScreen extends BackStack.Entry implements FragmentEntry {
        public static final Parcelable.Creator<InviteToPlayFragment.InviteToPlayScreen> CREATOR = new ScreenCreator();
        public final boolean backAllowed = true;
        public final Class<? extends BaseFragment> fragmentClass = InviteToPlayFragment.class;
        public static final WidthCalculator widthCalculator = new WidthCalculator();

        public static final class WidthCalculator {
            // Width left for the column beside the main panel, or 0 when it would be too narrow.
            public final int calculateWidth(int size, int startInset, int endInset) {
                // Example: with size 2000 and dpToPx(320) + endInset at 900, max(900, 1112) is
                // 1112, leaving a width of 888.
                int width = size - MathKt.roundToInt(Math.max(ViewUtilsKt.dpToPx(320) + endInset, size * 0.556F));
                // The width is kept only if it reaches startInset plus 40dp; otherwise 0 signals
                // that there is no room.
                if (width >= startInset + MathKt.roundToInt(ViewUtilsKt.dpToPx(40))) {
                    return width;
                }
                return 0;
            }
        }

        @Override
        public final boolean isBackEnabled() {
            return this.backAllowed;
        }

        @Override
        public final Class<? extends BaseFragment> getBodyFragmentClass() {
            return this.fragmentClass;
        }

        @Override
        public final boolean usesTabletLayout(Resources resources) {
            // Mobile landscape selects the tablet layout, matching the InviteFullFragment head
            // chosen below.
            return ViewUtilsKt.isMobileLandscape(resources);
        }

        @Override
        public final Class<? extends IngameNavigationFragment> getNavigationFragmentClass(Resources resources) {
            return InviteNavigationFragment.class;
        }

        @Override
        public final Class<? extends BaseFragment> getHeadFragmentClass(Resources resources) {
            return ViewUtilsKt.isMobileLandscape(resources) ? InviteFullFragment.class : InviteToPlayHeadFragment.class;
        }

        @Override
        public final int getHorizontalPadding(Resources resources, int size, int startInset, int endInset) {
            // Padding is 30% of size once the width inside the insets reaches 460dp, so size 1200
            // gives 360; narrower screens get 0.
            return size - startInset - endInset >= MathKt.roundToInt(ViewUtilsKt.dpToPx(460)) ? MathKt.roundToInt(size * 0.3F) : 0;
        }

        @Override
        public final int getBodyTop(Resources resources, int size, int startInset, int endInset) {
            return 0;
        }

        @Override
        public final int getHeadHeight(Resources resources, int size, int startInset, int endInset) {
            // The head height is startInset plus 68dp, so it grows with the start inset.
            return startInset + MathKt.roundToInt(ViewUtilsKt.dpToPx(68));
        }

        @Override
        public final int getHeadTop(int size, int startInset, int endInset) {
            // The head's top offset reuses WidthCalculator, so it is 0 whenever that side column
            // would be too narrow.
            return widthCalculator.calculateWidth(size, startInset, endInset);
        }

        @Override
        public final boolean isHeadCollapsible(Resources resources) {
            return false;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Nothing is written because every field of this entry is a constant.
         */
        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
        }
    }

    /**
     * Invites every friend not yet invited in one request; with no rows, or nobody left to invite,
     * it neither tracks analytics nor sends anything.
     */
    public final void inviteAll() {
        Iterable currentRows = this.rows;
        Set ids = null;
        ArrayList friendRows;
        if (currentRows != null) {
            friendRows = new ArrayList<>();
            for (Object next : currentRows) {
                if (next instanceof FriendRow) {
                    friendRows.add(next);
                }
            }
        } else {
            friendRows = null;
        }
        if (friendRows != null) {
            ArrayList notInvited = new ArrayList<>();
            for (Object next : friendRows) {
                if (!((FriendRow) next).invited) {
                    notInvited.add(next);
                }
            }
            // Ids are gathered into a set, so a duplicate id among the rows is sent only once.
            Collection idList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) notInvited, 10));
            for (Object next : notInvited) {
                idList.add(((FriendRow) next).id);
            }
            ids = CollectionsKt.toSet(idList);
        }
        if (ids != null && !ids.isEmpty()) {
            Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Invite to Play", "click", "Invite all", null, false, 24);
            // Only friend rows go into the update, because toRows rebuilds the header and spacers
            // from them and recomputes allInvited.
            ArrayList updatedRows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) friendRows, 10));
            for (FriendRow friendRow : (ArrayList<FriendRow>) friendRows) {
                if (!friendRow.invited) {
                    // Copies the row with invited set to true and its other fields kept; rows
                    // already invited pass through unchanged.
                    friendRow = FriendRow.copy$default(friendRow, null, null, null, true, 7);
                }
                updatedRows.add(friendRow);
            }
            // The diff compares the full current rows, header and spacers included, with the rows
            // toRows builds from the updated friends.
            List<? extends ListRow> oldRows = this.rows;
            this.rowUpdates.watch(ViewUtilsKt.runAsync(new DiffRowsComputation(updatedRows, oldRows)));
            // The rows are already marked invited, so their buttons disable at once.
            // InviteFailure receives the same id set that was sent.
            ViewUtilsKt.failUiWith(SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient().inviteToPlay(ids), this, new InviteFailure(ids));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The view is tracked on every resume, not only when the fragment is first created.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("Invite to Play");
    }

    /**
     * Analytics is tracked and the request sent even when rows is null; only the row update needs
     * rows.
     */
    public final void inviteFriend(FriendRow friendRow) {
        Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Invite to Play", "click", "Invite", null, false, 24);
        Iterable currentRows = this.rows;
        if (currentRows != null) {
            ArrayList friendRows = new ArrayList<>();
            for (Object next : currentRows) {
                if (next instanceof FriendRow) {
                    friendRows.add(next);
                }
            }
            ArrayList updatedRows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) friendRows, 10));
            for (FriendRow row : (ArrayList<FriendRow>) friendRows) {
                // Rows that match the clicked friend are copied with invited set; all other rows
                // are kept as they are.
                if (row.matches(friendRow)) {
                    row = FriendRow.copy$default(row, null, null, null, true, 7);
                }
                updatedRows.add(row);
            }
            List<? extends ListRow> oldRows = this.rows;
            this.rowUpdates.watch(ViewUtilsKt.runAsync(new DiffRowsComputation(updatedRows, oldRows)));
        }
        // Two equal single-id sets are built, one for the request and one for InviteFailure.
        ViewUtilsKt.failUiWith(SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient().inviteToPlay(SetsKt.setOf(friendRow.id)), this, new InviteFailure(SetsKt.setOf(friendRow.id)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // rows stays null until the first friend list arrives. Until then the list is INVISIBLE
        // and the progress bar VISIBLE; otherwise the two are swapped.
        if (this.rows == null) {
            RecyclerView friendsList = (RecyclerView) findCachedView(R.id.friends_list);
            friendsList.setVisibility(View.INVISIBLE);
            View progressBar = findCachedView(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            RecyclerView friendsList = (RecyclerView) findCachedView(R.id.friends_list);
            friendsList.setVisibility(View.VISIBLE);
            View progressBar = findCachedView(R.id.progressBar);
            progressBar.setVisibility(View.INVISIBLE);
        }
        ((RecyclerView) findCachedView(R.id.friends_list)).setHasFixedSize(true);
        RowAdapter rowAdapter = new InviteAdapter(this);
        List<? extends ListRow> currentRows = this.rows;
        // A new adapter is built on every view creation; before the first list arrives it starts
        // with an empty list, not null.
        rowAdapter.setRows(currentRows == null ? (List) EmptyList.INSTANCE : currentRows);
        RecyclerView friendsList = (RecyclerView) findCachedView(R.id.friends_list);
        friendsList.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView friendsList2 = (RecyclerView) findCachedView(R.id.friends_list);
        friendsList2.setAdapter(rowAdapter);
        // The listener is added on each onViewCreated call, and refresh asks for a fresh friend
        // list whose success goes to FriendsRefreshedHandler.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().addListener(this.eventListener);
        ViewUtilsKt.successUiWith(SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().refresh(), this, FriendsRefreshedHandler.INSTANCE);
    }

    /**
     * Looks up a view once and caches it by id; before the view exists it returns null and caches
     * nothing, and a cached null is looked up again on the next call.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void clearViews() {
        // Emptying the cache on destroy stops a later view hierarchy from receiving views from the
        // old one.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_ingame_invite_to_play, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public final View getCloseButton() {
        // The body's close button is the toolbar one, looked up through the view cache.
        return (ImageButton) findCachedView(R.id.toolbar_close_button);
    }
}
