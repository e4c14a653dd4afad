package app.profile.friends;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import api.account.SocialApi;
import app.ViewUtilsKt;
import app.account.AvatarNameHelper;
import app.account.FriendsRepository;
import app.account.RequestError;
import app.account.ScidEncoder;
import app.account.PromiseWatcher;
import app.account.ProfileStore;
import app.account.Tab;
import app.account.TabPagerAdapter;
import app.ingame.tracking.LocalizedText;
import app.model.Profile;
import app.model.Relationship;
import app.sdk.core.ui.ConfirmDialog;
import app.sdk.core.ui.PopupDialog;
import app.ui.BackStack;
import app.ui.BaseFragment;
import app.ui.DefaultHeadFragment;
import app.ui.TabletHeadFragment;

import com.sellerex.id.IdAccount;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.view.SubPageTabLayout;

import idsdk.internal.core.ui.ErrorDialog;

import java.util.Arrays;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

/**
 * Another player's public profile: avatar, name and #SC code, a button for the relationship with
 * the signed-in player (add, pending request, accept, friends; each change asks first and is shown
 * at once, the server confirming it through the friends repository), a report button, and two
 * tabs: that player's friends (PublicProfileFriendsFragment) and games
 * (PublicProfileGamesFragment). The player is given by scid (accountId) or by the code of their
 * #SC id (from a deeplink "?p=<code>" or a scanned code). The tabs chain their loads off
 * profileLoad.
 */
public final class PublicProfileFragment extends BaseFragment implements FriendsRepository.PublicProfileChangedListener {
    /** Null until the profile has loaded. */
    public ProfileData profileData;
    public Deferred<Profile> profileLoad;
    public final PromiseWatcher<ProfileData> watcher = new PromiseWatcher<>(data -> {
        show(data);
        return Unit.INSTANCE;
    }, this::onLoadFailed);
    public final DialogHandler dialogHandler = new DialogHandler(this);
    /** Whether the loaded profile has been shown (it fades in and asks Entry.askToAdd only the first time). */
    private boolean shown;

    /** Sends the shown player a friend request (the Send Request dialog's Okay). */
    public static final void sendFriendRequest(PublicProfileFragment fragment) {
        fragment.sendRequest();
    }

    public final Entry getProfileEntry() {
        return (Entry) getEntry();
    }

    /** The shown player's scid: the loaded profile's, else the entry's; null while only a code is known. */
    public final String getScid() {
        ProfileData data = this.profileData;
        if (data instanceof ProfileData.Loaded) {
            return ((ProfileData.Loaded) data).profile.scid;
        }
        Entry entry = getProfileEntry();
        return entry != null ? entry.accountId : null;
    }

    /** Whether the shown player is the signed-in one. */
    public final boolean isOwnProfile() {
        IdAccount account = SupercellId.INSTANCE.getSharedServices$supercellId_release().getAccount();
        return account != null && Intrinsics.areEqual(account.getSupercellId(), getScid());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = savedInstanceState != null;
        Entry entry = getProfileEntry();
        SocialApi api = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient();
        if (entry != null && entry.accountId != null) {
            profileLoad = api.getProfile(entry.accountId);
        } else {
            profileLoad = api.getProfileById(entry != null && entry.code != null ? entry.code : "");
        }
        watcher.watch(ViewUtilsKt.then(profileLoad, ProfileItemMapper.INSTANCE));
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_profile, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), Arrays.asList(
                new Tab("account_messages_friends_heading", PublicProfileFriendsFragment.class),
                new Tab("account_games_tab", PublicProfileGamesFragment.class)), page -> Unit.INSTANCE);
        ViewPager pager = (ViewPager) findCachedView(R.id.profile_pager);
        pager.setAdapter(adapter);
        SubPageTabLayout tabs = (SubPageTabLayout) findCachedView(R.id.profile_tabs);
        tabs.setGetTitleKey(adapter::getTitleKey);
        tabs.setupWithPager(pager, false);
        findCachedView(R.id.profile_relationship_button).setOnClickListener(this.dialogHandler);
        findCachedView(R.id.profile_report_button).setOnClickListener(v -> this.dialogHandler.showReportDialog());
        Entry entry = getProfileEntry();
        if (this.profileData != null) {
            show(this.profileData);
        } else if (entry != null) {
            // Until the profile has loaded: what the opener knew of the player.
            bindHeader(entry.accountId, entry.code, entry.name, entry.image);
            findCachedView(R.id.profile_relationship_button).setVisibility(entry.relationship != null ? View.VISIBLE : View.INVISIBLE);
            bindRelationship(entry.relationship, false);
            findCachedView(R.id.profile_report_button).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("Public Profile");
    }

    private void bindHeader(String scid, String code, String name, String image) {
        String compactId = scid != null ? ScidEncoder.INSTANCE.toCompactId(scid) : (code != null ? "#SC-" + code.replace("#SC-", "") : null);
        ((TextView) findCachedView(R.id.profile_name)).setText(name != null ? name : compactId);
        ((TextView) findCachedView(R.id.profile_code)).setText(compactId);
        Resources resources = getResources();
        // An opener's entry without a picture (a link, a scanned code) asks for none: the unknown picture would land over the loaded profile's.
        if (image != null || this.profileData != null) {
            AvatarNameHelper.INSTANCE.loadAvatar(image, (ImageView) findCachedView(R.id.profile_avatar), resources);
        }
    }

    /** Shows data, and keeps it for the dialogs and for a later view. */
    private void show(ProfileData data) {
        this.profileData = data;
        if (getView() == null || !(data instanceof ProfileData.Loaded)) {
            return;
        }
        Profile profile = ((ProfileData.Loaded) data).profile;
        boolean own = isOwnProfile();
        ProfileStore.State ownProfile = SupercellId.INSTANCE.getSharedServices$supercellId_release().getProfile().value;
        if (own && ownProfile != null) {
            // The server sends the player's own profile in its own form: name and avatar are taken from it as stored.
            bindHeader(profile.scid, null, ownProfile.profile.name, ownProfile.profile.avatarImage);
        } else {
            bindHeader(profile.scid, null, profile.name, profile.avatarImage);
        }
        Button relationshipButton = (Button) findCachedView(R.id.profile_relationship_button);
        View reportButton = findCachedView(R.id.profile_report_button);
        relationshipButton.setVisibility(own ? View.GONE : View.VISIBLE);
        reportButton.setVisibility(own ? View.GONE : View.VISIBLE);
        Relationship relationship = profile.relationship;
        bindRelationship(relationship, !data.updating);
        if (ViewUtilsKt.getShouldAnimate(this) && !shown) {
            findCachedView(R.id.profile_header).setAlpha(0f);
            findCachedView(R.id.profile_header).animate().alpha(1f);
        }
        Entry entry = getProfileEntry();
        if (!shown && !own && !data.updating && entry != null && entry.askToAdd && relationship instanceof Relationship.NotConnected) {
            this.dialogHandler.showSendRequestDialog();
        }
        shown = true;
    }

    /** The relationship button's text for relationship; enabled while no change is on its way. */
    private void bindRelationship(Relationship relationship, boolean enabled) {
        Button button = (Button) findCachedView(R.id.profile_relationship_button);
        button.setEnabled(enabled);
        String key;
        if (relationship instanceof Relationship.ActiveRelationship.Friends) {
            key = "account_friend_profile_btn_friends";
        } else if (relationship instanceof Relationship.ActiveRelationship.InviteSent) {
            key = "account_friend_profile_btn_request_sent";
        } else if (relationship instanceof Relationship.ActiveRelationship.InviteReceived) {
            key = "account_friend_profile_btn_accept_request";
        } else {
            key = "account_friend_profile_btn_add_friend";
        }
        LocalizedText.setTextKey$default(button, key, null, 2);
    }

    /** The profile could not be loaded: its error is shown, then the screen goes back. */
    private Unit onLoadFailed(Exception exception) {
        MainActivity activity = ViewUtilsKt.getMainActivity(this);
        if (activity != null) {
            PopupDialog dialog = PopupDialog.create(null, RequestError.from(exception).textKey, ErrorDialog.OK_KEY);
            dialog.onDismiss = new DismissActivityHandler(this.dialogHandler);
            activity.showPopupDialog(dialog, "popupDialog");
        }
        return Unit.INSTANCE;
    }

    /** Shows data at once, before the server has answered (updating), or as the server confirmed it. */
    private void apply(ProfileData data) {
        this.watcher.watch(CompletableDeferredKt.CompletableDeferred(data));
    }

    private void sendRequest() {
        String scid = getScid();
        ProfileData data = this.profileData;
        Relationship previous = data != null ? data.getRelationship() : null;
        if (scid == null || previous == null) {
            return;
        }
        apply(data.withRelationship(new Relationship.ActiveRelationship.InviteSent(new Date()), true));
        Entry entry = getProfileEntry();
        Deferred request = SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().sendRequest(scid, entry != null ? entry.source : null);
        ViewUtilsKt.failUiWith(request, this, new SendRequestErrorHandler(previous));
    }

    /** Accepts the shown player's friend request. */
    public final void acceptRequest() {
        String scid = getScid();
        ProfileData data = this.profileData;
        Relationship previous = data != null ? data.getRelationship() : null;
        if (scid == null || previous == null) {
            return;
        }
        apply(data.withRelationship(new Relationship.ActiveRelationship.Friends(new Date()), true));
        Deferred request = SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().acceptRequest(scid);
        ViewUtilsKt.failUiWith(request, this, new AcceptRequestErrorHandler(previous));
    }

    /** Reports the shown player (their name); a popup thanks for it. */
    public final void report() {
        ProfileData data = this.profileData;
        if (!(data instanceof ProfileData.Loaded)) {
            return;
        }
        Profile profile = ((ProfileData.Loaded) data).profile;
        Deferred<Boolean> request = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient()
                .reportProfile(profile.scid, profile.name != null ? profile.name : "");
        ViewUtilsKt.subscribeUiWith(request, this, (fragment, sent) -> {
            MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
            if (activity != null) {
                activity.showPopupDialog(PopupDialog.create(null, "account_friend_profile_report_sent", ErrorDialog.OK_KEY), "popupDialog");
            }
            return Unit.INSTANCE;
        }, (fragment, exception) -> {
            MainActivity activity = ViewUtilsKt.getMainActivity(fragment);
            if (activity != null) {
                activity.showError(exception, null);
            }
            return Unit.INSTANCE;
        }, null);
    }

    @Override
    public final void onProfileChanged(Profile profile) {
        if (this.profileData != null && Intrinsics.areEqual(profile.scid, getScid())) {
            apply(new ProfileData.Loaded(profile, false));
        }
    }

    @Override
    public final void onRelationshipChanged(String scid, Relationship relationship) {
        ProfileData data = this.profileData;
        if (data != null && Intrinsics.areEqual(scid, getScid())) {
            apply(data.withRelationship(relationship, false));
        }
    }

    /**
     * Opens the dialogs of the screen. As the click listener of the relationship button it asks
     * the question that fits the relationship (an incoming request is accepted at once).
     */
    public static final class DialogHandler implements View.OnClickListener {
        public final PublicProfileFragment fragment;

        public DialogHandler(PublicProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            ProfileData data = this.fragment.profileData;
            Relationship relationship = data != null ? data.getRelationship() : null;
            if (relationship == null || data.updating) {
                return;
            }
            if (relationship instanceof Relationship.ActiveRelationship.Friends) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder("account_friend_profile_remove_friend_heading",
                        "account_friend_profile_remove_friend_btn_remove", "account_friend_profile_btn_cancel");
                builder.descriptionKey = "account_friend_profile_remove_friend_description";
                ConfirmDialog dialog = builder.build();
                dialog.onConfirm = new RemoveFriendClickListener(this.fragment);
                show(dialog);
            } else if (relationship instanceof Relationship.ActiveRelationship.InviteSent) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder("account_friend_profile_pending_request_heading",
                        "account_friend_profile_pending_request_btn_delete", "account_friend_profile_btn_cancel");
                ConfirmDialog dialog = builder.build();
                dialog.onConfirm = new CancelRequestClickListener(this.fragment);
                show(dialog);
            } else if (relationship instanceof Relationship.ActiveRelationship.InviteReceived) {
                this.fragment.acceptRequest();
            } else {
                showSendRequestDialog();
            }
        }

        public final void showSendRequestDialog() {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder("account_friend_profile_send_request_heading",
                    "account_friend_profile_send_request_btn_okay", "account_friend_profile_btn_cancel");
            ConfirmDialog dialog = builder.build();
            dialog.onConfirm = new SendRequestOkayClickListener(this.fragment);
            show(dialog);
        }

        public final void showReportDialog() {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder("account_friend_profile_report_heading",
                    "account_friend_profile_report_btn_report", "account_friend_profile_btn_cancel");
            builder.descriptionKey = "account_friend_profile_report_description";
            ConfirmDialog dialog = builder.build();
            dialog.onConfirm = confirmDialog -> {
                this.fragment.report();
                return Unit.INSTANCE;
            };
            show(dialog);
        }

        private void show(ConfirmDialog dialog) {
            MainActivity activity = ViewUtilsKt.getMainActivity(this.fragment);
            if (activity != null) {
                activity.showPopupDialog(dialog, "popupDialog");
            }
        }
    }

    /**
     * The public profile screen. code is the code of the player's #SC id, accountId their scid
     * (one of the two is needed); name and image show until the profile has loaded, and
     * relationship is the one the opener knew. source goes with a friend request sent from here.
     * askToAdd asks at once whether to send a friend request (a scanned code). deeplink is the
     * link that opened the screen. animate fades the profile in when it has loaded.
     */
    public static final class Entry extends BackStack.Entry {
        public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel parcel) {
                return new Entry(parcel);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        public final String code;
        public final String accountId;
        public final String name;
        public final String image;
        public final Relationship relationship;
        public final String source;
        public final boolean askToAdd;
        public final String deeplink;
        public final boolean animate;

        public Entry(String code, String accountId, String name, String image, Relationship relationship, String source,
                boolean askToAdd, String deeplink, boolean animate) {
            this.code = code;
            this.accountId = accountId;
            this.name = name;
            this.image = image;
            this.relationship = relationship;
            this.source = source;
            this.askToAdd = askToAdd;
            this.deeplink = deeplink;
            this.animate = animate;
        }

        public Entry(String code, String accountId, String name, String image, Relationship relationship, String source,
                boolean askToAdd, String deeplink) {
            this(code, accountId, name, image, relationship, source, askToAdd, deeplink, false);
        }

        private Entry(Parcel parcel) {
            this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    readRelationship(parcel), parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readInt() != 0);
        }

        /** Each player's profile is its own screen (two may be in the stack). */
        @Override
        public final String getKey() {
            return super.getKey() + ":" + (this.accountId != null ? this.accountId : this.code);
        }

        @Override
        public final Class<? extends BaseFragment> getBodyFragmentClass() {
            return PublicProfileFragment.class;
        }

        @Override
        public final String getTitleKey() {
            return "account_friend_profile_heading";
        }

        @Override
        public final Class<? extends BaseFragment> getHeadFragmentClass(Resources resources) {
            return ViewUtilsKt.isSortOfATablet(resources) ? TabletHeadFragment.class : DefaultHeadFragment.class;
        }

        @Override
        public final boolean getSocialContent() {
            return true;
        }

        @Override
        public final boolean getAnimate() {
            return this.animate;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.code);
            parcel.writeString(this.accountId);
            parcel.writeString(this.name);
            parcel.writeString(this.image);
            writeRelationship(parcel, this.relationship);
            parcel.writeString(this.source);
            parcel.writeInt(this.askToAdd ? 1 : 0);
            parcel.writeString(this.deeplink);
            parcel.writeInt(this.animate ? 1 : 0);
        }

        /** The kind (-1 none, 0 not connected, 1 sent, 2 received, 3 friends) and for an active one its time. */
        private static void writeRelationship(Parcel parcel, Relationship relationship) {
            int kind = relationship == null ? -1
                    : relationship instanceof Relationship.ActiveRelationship.InviteSent ? 1
                    : relationship instanceof Relationship.ActiveRelationship.InviteReceived ? 2
                    : relationship instanceof Relationship.ActiveRelationship.Friends ? 3 : 0;
            parcel.writeInt(kind);
            if (relationship instanceof Relationship.ActiveRelationship) {
                parcel.writeLong(((Relationship.ActiveRelationship) relationship).timestamp.getTime());
            }
        }

        private static Relationship readRelationship(Parcel parcel) {
            int kind = parcel.readInt();
            if (kind <= 0) {
                return kind == 0 ? Relationship.NotConnected.INSTANCE : null;
            }
            Date timestamp = new Date(parcel.readLong());
            return kind == 1 ? new Relationship.ActiveRelationship.InviteSent(timestamp)
                    : kind == 2 ? new Relationship.ActiveRelationship.InviteReceived(timestamp)
                    : new Relationship.ActiveRelationship.Friends(timestamp);
        }
    }
}
