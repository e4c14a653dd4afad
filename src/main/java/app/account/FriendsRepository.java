/*
 * Keeps the friends, sent, received and rejected lists in one store and rewrites them only through
 * FriendsAction transforms. Server replies come back through small handler objects, such as
 * AcceptSuccessHandler or RejectFailureHandler, which dispatch a confirming or undoing action.
 * Side outputs are pendingCounter, an optional friendsSink for game friends, and relationship
 * callbacks to weakly held listeners, run on the main thread. getFriends serves the stored lists
 * until cacheTtlMillis has passed since lastFetchTime, then loads again through getFriendsCache.
 */
package app.account;

import app.ViewUtilsKt;
import api.account.BaseApi;
import api.account.ProcessorResponseRef;
import api.account.ResponseMapper;
import api.account.SocialApi;
import app.model.Friend;
import app.model.FriendsLists;
import app.model.Profile;
import app.model.Relationship;
import com.sellerex.id.IdFriend;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Deferred;

import org.json.JSONArray;

/**
 * Holds the friends list as a Result: either a FriendsLists snapshot or a RequestError. Every change
 * goes through dispatch of a FriendsAction, so the transforms below are the only code that
 * rewrites it. Many public methods apply a local change first and let the server response confirm
 * or undo it.
 */
public final class FriendsRepository extends StateStore<Result<? extends FriendsLists, ? extends RequestError>> {
    /**
     * Raised by addRequest and lowered by cancelRequest, by a successful reject (minus one) and by
     * a successful accept (minus the number of accepted profiles); keep these steps paired when
     * changing a flow.
     */
    public final PendingCounter pendingCounter = new PendingCounter();
    /**
     * Used as a weak set: the Integer value is always 0 and only the keys matter, and WeakHashMap
     * lets a listener go once nothing else holds it. addListener and NotifyListenersTask lock on
     * this map before touching it.
     */
    public final WeakHashMap<PublicProfileChangedListener, Integer> listeners = new WeakHashMap<>();
    /**
     * Reached only from getFriends when the stored lists are stale or missing; FriendsCacheLoader
     * makes the actual request.
     */
    public PromiseCache<FriendsLists> getFriendsCache = new PromiseCache<>(new FriendsCacheLoader(this));
    /**
     * Ten seconds; getFriends compares it with lastFetchTime.
     */
    public long cacheTtlMillis = 10000L;
    /**
     * Epoch milliseconds at which the last load started, set by FriendsCacheLoader. Writing 0
     * forces the next getFriends to reload, which refresh and SendRequestsSuccessHandler both do.
     */
    public long lastFetchTime;
    /**
     * Optional receiver for game friend changes; every use checks for null first, so leaving it
     * unset just skips those updates.
     */
    public FriendsSink friendsSink;

    /**
     * Single-scid form of acceptRequests; ProfileLookup reduces the result map to this scid's
     * profile, or fails with that entry's error.
     */
    public final Deferred<Profile> acceptRequest(String scid) {
        return ViewUtilsKt.then(acceptRequests(CollectionsKt.listOf(scid)), new ProfileLookup(scid));
    }

    /**
     * Records an incoming request locally: RequestCreated replaces any received entry for the
     * scid, the counter rises by one, and listeners get InviteReceived. No server call is made
     * here.
     */
    public final void addRequest(String scid, String name, String avatarImage) {
        dispatch(new FriendsAction.RequestCreated(scid, name, avatarImage));
        this.pendingCounter.add(1);
        // This date is taken separately from the one RequestCreated stamps on the stored entry, so
        // the two can differ slightly.
        notifyRelationshipChanged(CollectionsKt.listOf(scid), new Relationship.ActiveRelationship.InviteReceived(new Date()));
    }

    /**
     * Hops to the main thread, where each listener gets one onRelationshipChanged call per scid,
     * all with the same status.
     */
    public final void notifyRelationshipChanged(List<String> scids, Relationship status) {
        ViewUtilsKt.runOnMainThread(new NotifyListenersTask(this, scids, status));
    }

    /**
     * Single-scid form of sendRequests that resolves to true when this scid's entry succeeded and
     * fails with its error otherwise.
     */
    public final Deferred<Boolean> sendRequest(String scid, String source) {
        return ViewUtilsKt.then(sendRequests(CollectionsKt.listOf(scid), source), new RequestResultMapper(scid));
    }

    /**
     * Resolves to a map from scid to that scid's Result. Unlike accept and reject, sending changes
     * no stored list up front; only listeners hear of success, and the next getFriends reloads.
     */
    public final Deferred<Map<String, Result<Boolean, Exception>>> sendRequests(List<String> scids, String source) {
        SocialApi socialApi = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient();
        // The scids travel as one JSON array string under "scids", next to "source"; the array is
        // built from the list at call time.
        Deferred request = ViewUtilsKt.then(ViewUtilsKt.then(socialApi.request("/api/friends.createRequest",
                ViewUtilsKt.mapOfDropNulls(TuplesKt.to("scids", new JSONArray(scids).toString()), TuplesKt.to("source", source)), null),
                new ProcessorResponseRef(socialApi)), new ResponseMapper(socialApi));
        // No failure handler is attached, so a failed send leaves listeners and lastFetchTime as
        // they were.
        ViewUtilsKt.success(request, new SendRequestsSuccessHandler(this));
        return request;
    }

    /**
     * Removes the scid from all four lists, dispatches Remove for it to the sink when one is set,
     * and reports NotConnected; no server call is made here.
     */
    public final void removeFriend(String scid) {
        dispatch(new FriendsAction.RemoveFriend(scid));
        FriendsSink sink = this.friendsSink;
        if (sink != null) {
            sink.dispatch(new FriendsSink.Action.Remove(scid));
        }

        notifyRelationshipChanged(CollectionsKt.listOf(scid), Relationship.NotConnected.INSTANCE);
    }

    /**
     * Moves the sent request with this scid into friends, adds the IdFriend to the sink, and
     * reports Friends dated now. If the scid is not in sent, the store stays as it is, but the
     * sink and listeners are still told.
     */
    public final void requestAccepted(IdFriend idFriend) {
        dispatch(new FriendsAction.RequestAccepted(idFriend.getSupercellId()));
        FriendsSink sink = this.friendsSink;
        if (sink != null) {
            List friends = CollectionsKt.listOf(idFriend);
            sink.dispatch(new FriendsSink.Action.Add(friends));
        }

        notifyRelationshipChanged(CollectionsKt.listOf(idFriend.getSupercellId()), new Relationship.ActiveRelationship.Friends(new Date()));
    }

    /**
     * Same list change as hideFriend, plus one off the counter; nothing goes to the server or the
     * sink here.
     */
    public final void cancelRequest(String scid) {
        dispatch(new FriendsAction.RemoveFriend(scid));
        this.pendingCounter.add(-1);
        notifyRelationshipChanged(CollectionsKt.listOf(scid), Relationship.NotConnected.INSTANCE);
    }

    /**
     * Drops the scid from every list and reports NotConnected, without touching the counter or the
     * sink.
     */
    public final void hideFriend(String scid) {
        dispatch(new FriendsAction.RemoveFriend(scid));
        notifyRelationshipChanged(CollectionsKt.listOf(scid), Relationship.NotConnected.INSTANCE);
    }

    /**
     * Moves the request to rejected at once. On success, RejectSuccessHandler removes it from
     * every list, lowers the counter and reports NotConnected; on failure, RejectFailureHandler
     * moves it back to received.
     */
    public final Deferred<Boolean> rejectRequest(String scid) {
        // If no lists are loaded this does nothing, and a later rollback then also finds nothing
        // to move.
        dispatch(new FriendsAction.LocalRejectRequests(CollectionsKt.listOf(scid)));
        SocialApi socialApi = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient();
        Deferred promise = socialApi.sendScidRequest(scid, "/api/friends.rejectRequest");
        ViewUtilsKt.success(promise, new RejectSuccessHandler(this, scid));
        ViewUtilsKt.fail(promise, new RejectFailureHandler(this, scid));
        return promise;
    }

    /**
     * Matching received requests move into friends at once. On success, AcceptSuccessHandler
     * swaps in the server profiles and returns failed scids to received. If the whole call fails,
     * every scid is treated as failed and moved back.
     */
    public final Deferred<Map<String, Result<Profile, Exception>>> acceptRequests(List<String> scids) {
        // An empty scid list leaves the store unchanged locally, but the call is still made.
        dispatch(new FriendsAction.LocalAcceptRequests(scids));
        // The social client receives the whole scid list in one call.
        Deferred promise = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient().acceptRequests(scids);
        // LocalAcceptRequests and AcceptFailureHandler keep this same list object, so the caller
        // must not change it while the call is pending.
        ViewUtilsKt.success(promise, new AcceptSuccessHandler(this, scids));
        ViewUtilsKt.fail(promise, new AcceptFailureHandler(this, scids));
        return promise;
    }

    /**
     * Returns the stored lists as an already completed Deferred when they are fresh, and otherwise
     * whatever getFriendsCache returns for the empty key.
     */
    public final Deferred<FriendsLists> getFriends() {
        // value is the current StateStore state; a null state, such as after ClearError, gives no
        // lists and forces a load.
        Result result = value;
        FriendsLists friends;
        if (result != null) {
            friends = (FriendsLists) result.getSuccess();
        } else {
            friends = null;
        }

        Deferred promise;
        // Reload when the cached list is older than the TTL or missing
        if (System.currentTimeMillis() - this.cacheTtlMillis > this.lastFetchTime || friends == null) {
            promise = this.getFriendsCache.get("");
        } else {
            // Wrapping fresh lists in a completed Deferred lets callers handle both paths the same
            // way.
            promise = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(friends);
        }

        return promise;
    }

    /**
     * Loads the list again, whatever its age; the state listeners get the result.
     */
    public final Deferred<FriendsLists> refresh() {
        // Zero makes the age test in getFriends true for any current time past the TTL, so the
        // loader runs even when lists are stored.
        this.lastFetchTime = 0L;
        return getFriends();
    }

    public final void addListener(PublicProfileChangedListener listener) {
        // put replaces an existing entry, so adding the same listener twice still gives it one
        // callback per event.
        synchronized (listeners) {
            listeners.put(listener, 0);
        }
    }

    /**
     * Callbacks sent through notifyRelationshipChanged arrive on the main thread.
     */
    public interface PublicProfileChangedListener {
        void onProfileChanged(Profile data);

        void onRelationshipChanged(String scid, Relationship status);
    }

    /**
     * Each action is a pure transform from the current state to the next, compared by value. Most
     * return the state unchanged when no FriendsLists is loaded, so an optimistic edit made before the
     * first load is dropped rather than queued.
     */
    public abstract static class FriendsAction implements StateTransform<Result<? extends FriendsLists, ? extends RequestError>> {
        /**
         * Replaces the whole state with a successful result for the given lists, whatever was
         * stored before, including an error.
         */
        public static final class ResetTo extends FriendsAction {
            public final FriendsLists friends;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                Result newData = new Result.Success<>(friends);
                return newData;
            }

            public ResetTo(FriendsLists friends) {
                this.friends = friends;
            }

            /**
             * Equality delegates to the lists, so two ResetTo actions carrying equal lists are
             * equal even as different objects; hashCode uses the same field, with 0 for null.
             */
            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof ResetTo) {
                        ResetTo other = (ResetTo) o;
                        if (Intrinsics.areEqual(friends, other.friends)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                FriendsLists value = friends;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "ResetTo(friends=" + friends + ")";
            }
        }

        /**
         * Replaces any state with a failure that holds the error, dropping the loaded lists until
         * a new ResetTo arrives.
         */
        public static final class SetError extends FriendsAction {
            public final RequestError exception;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                Result newData = new Result.Failure<>(this.exception);
                return newData;
            }

            public SetError(RequestError exception) {
                this.exception = exception;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof SetError) {
                        SetError other = (SetError) o;
                        if (Intrinsics.areEqual(exception, other.exception)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                RequestError value = exception;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "SetError(exception=" + exception + ")";
            }
        }

        /**
         * Dispatched by FriendsCacheLoader at the start of each load.
         */
        public static final class ClearError extends FriendsAction {
            public static final ClearError INSTANCE = new ClearError();

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                // Only a failure is cleared, to null, so getFriends finds no lists and reloads on
                // its next call; a loaded list or a null state passes through unchanged.
                return data instanceof Result.Failure ? null : data;
            }

            public ClearError() {
            }
        }

        /**
         * Filters the scid out of friends, sent, received and rejected alike, removing every entry
         * with that scid, not just the first.
         */
        public static final class RemoveFriend extends FriendsAction {
            public final String scid;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                // Starts as the incoming state, so a null state, or one whose getSuccess gives no
                // lists, is returned untouched.
                Result newData = data;
                if (data != null) {
                    FriendsLists friends = data.getSuccess();
                    if (friends != null) {
                        ArrayList<Friend> remainingFriends = new ArrayList<>();
                        for (Friend friend : friends.friends) {
                            if (!Intrinsics.areEqual(friend.scid, this.scid)) {
                                remainingFriends.add(friend);
                            }
                        }

                        ArrayList<Friend> remainingSent = new ArrayList<>();
                        for (Friend friend : friends.sentRequests) {
                            if (!Intrinsics.areEqual(friend.scid, this.scid)) {
                                remainingSent.add(friend);
                            }
                        }

                        ArrayList<Friend> remainingReceived = new ArrayList<>();
                        for (Friend friend : friends.receivedRequests) {
                            if (!Intrinsics.areEqual(friend.scid, this.scid)) {
                                remainingReceived.add(friend);
                            }
                        }

                        ArrayList<Friend> remainingRejected = new ArrayList<>();
                        for (Friend friend : friends.rejectedRequests) {
                            if (!Intrinsics.areEqual(friend.scid, this.scid)) {
                                remainingRejected.add(friend);
                            }
                        }

                        // A new Success is built even when the scid was in none of the lists.
                        FriendsLists newFriends = friends.copy(remainingFriends, remainingSent, remainingReceived, remainingRejected);
                        newData = new Result.Success<>(newFriends);
                    }
                }

                return newData;
            }

            public RemoveFriend(String scid) {
                this.scid = scid;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof RemoveFriend) {
                        RemoveFriend other = (RemoveFriend) o;
                        if (Intrinsics.areEqual(scid, other.scid)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                String value = scid;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Remove(scid=" + scid + ")";
            }
        }

        /**
         * Moves a sent request into friends.
         */
        public static final class RequestAccepted extends FriendsAction {
            public final String scid;

            /**
             * Typed form of invoke; invoke casts the wildcard state to this signature and
             * delegates here, as the other list-editing actions do.
             */
            public final Result<FriendsLists, RequestError> apply(Result<FriendsLists, RequestError> data) {
                Result newData = data;
                if (data != null) {
                    FriendsLists it = data.getSuccess();
                    if (it != null) {
                        Friend accepted = null;
                        // Only the first sent entry with the scid is copied into friends, while
                        // the filter below removes every sent entry with it. If none matches, the
                        // state is returned unchanged.
                        for (Friend friend : it.sentRequests) {
                            if (Intrinsics.areEqual(friend.scid, this.scid)) {
                                accepted = friend;
                                break;
                            }
                        }

                        if (accepted != null) {
                            // The copy keeps the entry's data but gets a Friends relationship
                            // dated now.
                            Friend friend = Friend.copyWithDefaults(accepted, null, null, null, null,
                                    new Relationship.ActiveRelationship.Friends(new Date()), 0, false, 111);
                            // Appended after all existing friends.
                            List<Friend> newFriendList = CollectionsKt.plus(it.friends, friend);
                            ArrayList<Friend> remainingSent = new ArrayList<>();
                            for (Friend sent : it.sentRequests) {
                                if (!Intrinsics.areEqual(sent.scid, this.scid)) {
                                    remainingSent.add(sent);
                                }
                            }

                            FriendsLists newFriends = FriendsLists.copyWithDefaults(it, newFriendList, remainingSent, null, null, 12);
                            newData = new Result.Success<>(newFriends);
                        }
                        return newData;
                    }
                }

                return newData;
            }

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                return apply((Result) data);
            }

            public RequestAccepted(String scid) {
                this.scid = scid;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof RequestAccepted) {
                        RequestAccepted other = (RequestAccepted) o;
                        if (Intrinsics.areEqual(scid, other.scid)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                String value = scid;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "RequestAccepted(scid=" + scid + ")";
            }
        }

        /**
         * Records an incoming request in received.
         */
        public static final class RequestCreated extends FriendsAction {
            public final String scid;
            public final String name;
            public final String avatarImage;

            public final Result<FriendsLists, RequestError> apply(Result<FriendsLists, RequestError> data) {
                Result newData = data;
                if (data != null) {
                    FriendsLists it = data.getSuccess();
                    if (it != null) {
                        // Any received entry for the scid is dropped first, so a repeated request
                        // replaces the old one instead of adding a second; for example, received
                        // [A, B] plus a new B gives [A, B'], with B' dated now.
                        Collection<Friend> otherReceived = new ArrayList<>();
                        for (Friend friend : it.receivedRequests) {
                            if (!Intrinsics.areEqual(friend.scid, this.scid)) {
                                otherReceived.add(friend);
                            }
                        }

                        // The new entry has no details, is not highlighted, and goes at the end of
                        // received.
                        FriendsLists newFriends = FriendsLists.copyWithDefaults(it, null, null,
                                CollectionsKt.plus(otherReceived,
                                new Friend(this.scid, this.name, this.avatarImage, null,
                                        new Relationship.ActiveRelationship.InviteReceived(new Date()), 0, false)), null, 11);
                        newData = new Result.Success<>(newFriends);
                    }
                }

                return newData;
            }

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                return apply((Result) data);
            }

            public RequestCreated(String scid, String name, String avatarImage) {
                this.scid = scid;
                this.name = name;
                this.avatarImage = avatarImage;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof RequestCreated) {
                        RequestCreated other = (RequestCreated) o;
                        if (Intrinsics.areEqual(scid, other.scid) && Intrinsics.areEqual(name, other.name)
                                && Intrinsics.areEqual(avatarImage, other.avatarImage)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                String scidValue = scid;
                int result = (scidValue != null ? scidValue.hashCode() : 0) * 31;
                String nameValue = name;
                result = (result + (nameValue != null ? nameValue.hashCode() : 0)) * 31;
                String avatarValue = avatarImage;
                return result + (avatarValue != null ? avatarValue.hashCode() : 0);
            }

            @Override
            public final String toString() {
                return "RequestCreated(scid=" + scid + ", name=" + name + ", avatarImage=" + avatarImage + ")";
            }
        }

        /**
         * Applies the server's answer to an accept: the profiles that were accepted and the scids
         * whose acceptance failed. AcceptSuccessHandler and AcceptFailureHandler dispatch it after
         * LocalAcceptRequests has already moved the entries into friends.
         */
        public static final class AcceptRequests extends FriendsAction {
            public final List<Profile> profiles;
            public final List<String> failedRequests;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                return apply((Result) data);
            }

            public final Result<FriendsLists, RequestError> apply(Result<FriendsLists, RequestError> data) {
                // With nothing accepted and nothing failed, the state is returned as is, so an
                // empty server reply changes nothing.
                if (this.profiles.isEmpty() && this.failedRequests.isEmpty()) {
                    return data;
                }
                Result newData = data;
                if (data != null) {
                    FriendsLists existing = data.getSuccess();
                    if (existing != null) {
                        // Scids of accepted profiles go into a set for the membership tests below.
                        Collection<String> acceptedScidList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.profiles, 10));
                        for (Profile profile : this.profiles) {
                            acceptedScidList.add(profile.scid);
                        }
                        HashSet<String> acceptedScids = CollectionsKt.toHashSet(acceptedScidList);

                        // Each accepted profile becomes a fresh Friend built from the server
                        // profile, so details, relationship and highlighted come from the server
                        // rather than from the optimistic entry.
                        Collection<Friend> newAcceptedFriends = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.profiles, 10));
                        for (Profile profile : this.profiles) {
                            newAcceptedFriends.add(new Friend(profile.scid, profile.name, profile.avatarImage,
                                    profile.details, profile.relationship, 0, profile.highlighted));
                        }

                        // Optimistic entries for both accepted and failed scids are taken out of
                        // friends here; accepted ones come back as the server versions, and failed
                        // ones go to received below.
                        Collection<Friend> keptFriends = new ArrayList<>();
                        for (Friend friend : existing.friends) {
                            if (!acceptedScids.contains(friend.scid) && !this.failedRequests.contains(friend.scid)) {
                                keptFriends.add(friend);
                            }
                        }

                        // Worked case: friends [A], received [B, C]; LocalAcceptRequests([B, C])
                        // gives friends [A, B, C]; a reply with B accepted and C failed then gives
                        // friends [A, B'] and received [C].
                        List<Friend> acceptedFriends = CollectionsKt.plus(keptFriends, newAcceptedFriends);

                        Collection<Friend> remainingReceived = new ArrayList<>();
                        for (Friend friend : existing.receivedRequests) {
                            if (!acceptedScids.contains(friend.scid)) {
                                remainingReceived.add(friend);
                            }
                        }

                        // Requests whose acceptance failed go back to the received list
                        Collection<Friend> restoredRequests = new ArrayList<>();
                        // Only entries already in friends can be restored; a failed scid that was
                        // never moved there leaves nothing to put back.
                        for (Friend friend : existing.friends) {
                            if (this.failedRequests.contains(friend.scid)) {
                                restoredRequests.add(friend);
                            }
                        }

                        // Restored entries are appended after the remaining received ones, so a
                        // failed request ends up at the end of received.
                        FriendsLists newFriends = FriendsLists.copyWithDefaults(existing, acceptedFriends, null,
                                CollectionsKt.plus(remainingReceived, restoredRequests), null, 10);
                        newData = new Result.Success<>(newFriends);
                        return newData;
                    }
                }

                return newData;
            }

            public AcceptRequests(List<Profile> profiles, List<String> failedRequests) {
                this.profiles = profiles;
                this.failedRequests = failedRequests;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof AcceptRequests) {
                        AcceptRequests other = (AcceptRequests) o;
                        if (Intrinsics.areEqual(profiles, other.profiles) && Intrinsics.areEqual(failedRequests, other.failedRequests)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<Profile> profileList = profiles;
                int result = (profileList != null ? profileList.hashCode() : 0) * 31;
                List<String> failedList = this.failedRequests;
                return result + (failedList != null ? failedList.hashCode() : 0);
            }

            @Override
            public final String toString() {
                return "AcceptRequests(profiles=" + profiles + ", failedRequests=" + failedRequests + ")";
            }
        }

        /**
         * Moves received requests for the given scids into rejected, ahead of the server's answer
         * to a reject.
         */
        public static final class LocalRejectRequests extends FriendsAction {
            public final List<String> scids;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                return apply((Result) data);
            }

            public final Result<FriendsLists, RequestError> apply(Result<FriendsLists, RequestError> data) {
                Result newData = data;
                if (data != null) {
                    FriendsLists existing = data.getSuccess();
                    if (existing != null) {
                        // An empty scid list is marked by turning the set to null, which skips the
                        // move and returns the state as is.
                        HashSet<String> newRejectedIds = CollectionsKt.toHashSet(this.scids);
                        Result updated = null;
                        if (newRejectedIds.isEmpty()) {
                            newRejectedIds = null;
                        }

                        if (newRejectedIds != null) {
                            Collection<Friend> rejected = new ArrayList<>();
                            for (Friend friend : existing.receivedRequests) {
                                if (newRejectedIds.contains(friend.scid)) {
                                    rejected.add(friend);
                                }
                            }

                            // Rejected entries keep their order from received and go after the
                            // entries already rejected.
                            List<Friend> newDeclinedInvites = CollectionsKt.plus(existing.rejectedRequests, rejected);
                            ArrayList<Friend> newInvitesReceived = new ArrayList<>();
                            for (Friend friend : existing.receivedRequests) {
                                if (!newRejectedIds.contains(friend.scid)) {
                                    newInvitesReceived.add(friend);
                                }
                            }

                            FriendsLists newFriends = FriendsLists.copyWithDefaults(existing, null, null, newInvitesReceived, newDeclinedInvites, 3);
                            updated = new Result.Success<>(newFriends);
                        }

                        if (updated != null) {
                            newData = updated;
                        }
                    }
                }

                return newData;
            }

            public LocalRejectRequests(List<String> scids) {
                this.scids = scids;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof LocalRejectRequests) {
                        LocalRejectRequests other = (LocalRejectRequests) o;
                        if (Intrinsics.areEqual(scids, other.scids)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<String> value = scids;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "LocalRejectRequests(scids=" + scids + ")";
            }
        }

        /**
         * Undoes LocalRejectRequests after a failed reject by moving the entries for the scids
         * from rejected back into received.
         */
        public static final class RollBackRejectRequests extends FriendsAction {
            public final List<String> scids;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                return apply((Result) data);
            }

            public final Result<FriendsLists, RequestError> apply(Result<FriendsLists, RequestError> data) {
                Result newData = data;
                if (data != null) {
                    FriendsLists existing = data.getSuccess();
                    if (existing != null) {
                        // As in LocalRejectRequests, an empty scid list leaves the state as is,
                        // and a scid that is not in rejected is simply not found.
                        HashSet<String> rolledBackIds = CollectionsKt.toHashSet(this.scids);
                        Result updated = null;
                        if (rolledBackIds.isEmpty()) {
                            rolledBackIds = null;
                        }

                        if (rolledBackIds != null) {
                            ArrayList<Friend> remainingRejected = new ArrayList<>();
                            for (Friend friend : existing.rejectedRequests) {
                                if (!rolledBackIds.contains(friend.scid)) {
                                    remainingRejected.add(friend);
                                }
                            }

                            // Restored entries are appended at the end of received, so the old
                            // order is not restored; for example, received [A, B, C], reject B,
                            // then roll back gives [A, C, B].
                            Collection<Friend> restored = new ArrayList<>();
                            for (Friend friend : existing.rejectedRequests) {
                                if (rolledBackIds.contains(friend.scid)) {
                                    restored.add(friend);
                                }
                            }

                            FriendsLists newFriends = FriendsLists.copyWithDefaults(existing, null, null,
                                    CollectionsKt.plus(existing.receivedRequests, restored), remainingRejected, 3);
                            updated = new Result.Success<>(newFriends);
                        }

                        if (updated != null) {
                            newData = updated;
                        }
                    }
                }

                return newData;
            }

            public RollBackRejectRequests(List<String> scids) {
                this.scids = scids;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof RollBackRejectRequests) {
                        RollBackRejectRequests other = (RollBackRejectRequests) o;
                        if (Intrinsics.areEqual(scids, other.scids)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<String> value = scids;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "RollBackRejectRequests(scids=" + scids + ")";
            }
        }

        /**
         * Moves received requests for the given scids into friends before the server answers;
         * AcceptRequests later settles each scid. Empty input or no loaded lists leaves the state
         * unchanged.
         */
        public static final class LocalAcceptRequests extends FriendsAction {
            public final List<String> scids;

            @Override
            public final Result<? extends FriendsLists, ? extends RequestError> invoke(Result<? extends FriendsLists, ? extends RequestError> data) {
                return apply((Result) data);
            }

            public final Result<FriendsLists, RequestError> apply(Result<FriendsLists, RequestError> data) {
                Result newData = data;
                if (data != null) {
                    FriendsLists existing = data.getSuccess();
                    if (existing != null) {
                        // Duplicate scids collapse in the set, so listing the same scid twice
                        // moves its entry only once.
                        HashSet<String> newAcceptedIds = CollectionsKt.toHashSet(this.scids);
                        Result updated = null;
                        if (newAcceptedIds.isEmpty()) {
                            newAcceptedIds = null;
                        }

                        if (newAcceptedIds != null) {
                            Collection<Friend> accepted = new ArrayList<>();
                            for (Friend friend : existing.receivedRequests) {
                                if (newAcceptedIds.contains(friend.scid)) {
                                    accepted.add(friend);
                                }
                            }

                            // Entries move as they were in received, relationship unchanged, and
                            // are appended after the current friends.
                            List<Friend> newFriendsAccepted = CollectionsKt.plus(existing.friends, accepted);
                            ArrayList<Friend> remainingReceived = new ArrayList<>();
                            for (Friend friend : existing.receivedRequests) {
                                if (!newAcceptedIds.contains(friend.scid)) {
                                    remainingReceived.add(friend);
                                }
                            }

                            FriendsLists newFriends = FriendsLists.copyWithDefaults(existing, newFriendsAccepted, null, remainingReceived, null, 10);
                            updated = new Result.Success<>(newFriends);
                        }

                        if (updated != null) {
                            newData = updated;
                        }
                    }
                }

                return newData;
            }

            public LocalAcceptRequests(List<String> scids) {
                this.scids = scids;
            }

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof LocalAcceptRequests) {
                        LocalAcceptRequests other = (LocalAcceptRequests) o;
                        if (Intrinsics.areEqual(scids, other.scids)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<String> value = scids;
                return value != null ? value.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "LocalAcceptRequests(scids=" + scids + ")";
            }
        }
    }
}
