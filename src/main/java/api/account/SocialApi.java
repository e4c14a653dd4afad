/*
 * Wraps the social endpoints of a remote service as asynchronous calls that return Deferred
 * values. Each public method builds a small parameter map and sends it through request. When the
 * shared config turns the social feature off, request hands back an already-failed Deferred
 * instead of calling the server. Each reply then goes through handleResponseData or handleResponse
 * and a parsing step, chained with then. Account and in-game friend data come from
 * SupercellId.INSTANCE, and when there is nothing to ask for, already-completed Deferreds are
 * returned without a request.
 */
package api.account;

import static app.ViewUtilsKt.then;

import app.model.AccountProfile;
import app.model.Friend;
import app.model.IngameFriendProfile;
import app.model.Profile;
import app.model.SimpleFriends;
import app.account.Result;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import java.util.Arrays;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialApi extends BaseApi {
    public SocialApi(String url, String str) {
        super(url, str);
    }

    @Override
    public Deferred<JSONObject> request(String url, Map<String, String> params, String token) {
        // The flag is read on every call, so a config change takes effect on the next request
        // without rebuilding this object.
        if (SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getSocialFeatureEnabled()) {
            return super.request(url, params, token);
        } else {
            // Social requests fail right away while the feature is disabled
            ApiException exception = new ApiException("social_feature_disabled");
            // A deferred with no parent job, failed at once, so callers see the disabled feature
            // through the same await path as a server error.
            CompletableDeferred<JSONObject> deferred = CompletableDeferredKt.CompletableDeferred(null);
            deferred.completeExceptionally(exception);

            return deferred;
        }
    }

    /**
     * Fetches profiles for all of the game's friends in one request and pairs each with the
     * username the game knows for it; with no in-game friends no request is made.
     */
    public final Deferred<List<IngameFriendProfile>> getIngameProfiles() {
        IdIngameFriend[] ingameFriends = SupercellId.INSTANCE.getIngameFriends();

        if (ingameFriends.length != 0) {
            ArrayList<String> scids = new ArrayList<>(ingameFriends.length);

            for (IdIngameFriend friend : ingameFriends) {
                scids.add(friend.getSupercellId());
            }

            JSONArray scidsJson = new JSONArray(scids);

            // The token is left null, so the client's own token applies.
            return then(then(request("/api/profiles.list", MapsKt.mapOf(TuplesKt.to("scids", scidsJson.toString())), null),
                    response -> handleResponseData(response)), data -> {
                try {
                    // Usernames known to the game, keyed by SCID
                    Map<String, String> usernames = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(ingameFriends.length), 16));
                    for (IdIngameFriend friend : ingameFriends) {
                        usernames.put(friend.getSupercellId(), friend.getUsername());
                    }
                    return IngameFriendProfile.Companion.parse(data.getJSONArray("profiles"), usernames);
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            });
        }

        // Reached only when the friend array is empty: the deferred is already complete with an
        // empty list.
        return CompletableDeferredKt.CompletableDeferred((List) EmptyList.INSTANCE);
    }

    /**
     * Produces one AccountProfile per stored account, fetching progress data when some account has
     * a usable token and otherwise returning bare profiles.
     */
    public final Deferred<List<AccountProfile>> getAccounts() {
        IdAccount[] accounts = SupercellId.INSTANCE.getAccounts();

        List<IdAccount> accountList;

        // The single list built here drives the token search, the SCID list and the parse step, so
        // all three see accounts in array order.
        switch (accounts.length) {
        case 0:
            accountList = (List) EmptyList.INSTANCE;
            break;
        case 1:
            accountList = CollectionsKt.listOf(accounts[0]);
            break;
        default:
            Collection<IdAccount> accountCollection = Arrays.asList(accounts);
            ArrayList<IdAccount> accountArrayList = new ArrayList<IdAccount>(accountCollection);

            accountList = accountArrayList;
        }

        ArrayList<String> scidTokens = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accountList, 10));

        for (IdAccount account : accountList) {
            scidTokens.add(account.getScidToken());
        }

        // The first non-empty token authorizes the profile request
        String scidToken = null;

        for (String token : scidTokens) {
            // Empty tokens are skipped: with tokens "", "abc" and "def" the request is authorized
            // with "abc".
            if (token.length() > 0) {
                scidToken = token;
                break;
            }
        }

        if (scidToken != null) {
            @SuppressWarnings("unchecked")
            Pair<String, String>[] params = new Pair[2];

            // SCIDs of every account are sent, including accounts whose own token was empty.
            ArrayList<String> scids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accountList, 10));
            for (IdAccount account : accountList) {
                scids.add(account.getSupercellId());
            }

            params[0] = TuplesKt.to("scids", new JSONArray(scids).toString());
            params[1] = TuplesKt.to("format", "SYSTEM_PROGRESS");

            return then(then(this.request("/api/profiles.list", MapsKt.mapOf(params), scidToken),
                    response -> handleResponseData(response)), data -> {
                try {
                    // The parse step receives the full account list alongside the returned
                    // profiles, so accounts the server left out can still be matched from the
                    // list.
                    return AccountProfile.Companion.parse(accountList, data.getJSONArray("profiles"));
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            });
        }

        // Reached when there are no accounts or every token is empty; each account gets a profile
        // with its other three fields null, and no request is sent.
        List<AccountProfile> profiles = new ArrayList<AccountProfile>(CollectionsKt.collectionSizeOrDefault(accountList, 10));

        for (IdAccount account : accountList) {
            AccountProfile profile = new AccountProfile(account, null, null, null);

            profiles.add(profile);
        }

        return CompletableDeferredKt.CompletableDeferred(profiles);
    }

    /**
     * Three chained steps: unwrap the data, take its "friends" array, then parse it; a missing
     * "friends" key fails the deferred with the JSONException.
     */
    public final Deferred<List<Friend>> getFriends(String scid) {
        return then(then(then(request("/api/friends.list", MapsKt.mapOf(TuplesKt.to("scid", scid)), null),
                response -> handleResponseData(response)), data -> {
            try {
                return data.getJSONArray("friends");
            } catch (JSONException e) {
                throw rethrow(e);
            }
        }), friends -> Friend.Companion.parse(friends));
    }

    /**
     * Completes with true whenever the chain finishes; the response content itself is not
     * inspected beyond handleResponse.
     */
    public final Deferred<Boolean> inviteToPlay(Collection<String> scids) {
        return then(then(request("/api/ingame.invitetoplay", MapsKt.mapOf(TuplesKt.to("scids", new JSONArray(scids).toString())), null),
                response -> handleResponse(response)), response -> true);
    }

    /**
     * Accepts several friend requests in one call; the reply's data is an object keyed by SCID,
     * each value being a separate response.
     */
    public final Deferred<Map<String, Result<Profile, Exception>>> acceptRequests(List<String> scids) {
        return then(then(request("/api/friends.acceptRequest", MapsKt.mapOf(TuplesKt.to("scids", new JSONArray(scids).toString())), null),
                response -> handleResponseData(response)), data -> {
            // Each accepted SCID maps to its own profile or error
            Sequence<String> keys = SequencesKt.asSequence(data.keys());
            // Insertion order follows data.keys(), so callers iterate results in the order the
            // server listed them.
            Map<String, Result<Profile, Exception>> results = new LinkedHashMap<>();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Result<Profile, Exception> result;
                // The try is per key, so a malformed or rejected entry becomes a Failure for that
                // SCID only and the other results still arrive.
                try {
                    JSONObject response = data.getJSONObject(key);
                    JSONObject profileData = handleResponseData(response);
                    Profile profile = new Profile(profileData);
                    result = new Result.Success<>(profile);
                } catch (Exception e) {
                    result = new Result.Failure<>(e);
                }
                results.put(key, result);
            }
            return results;
        });
    }

    /**
     * Looks a profile up by SCID; any exception from Profile construction fails the deferred with
     * that exception.
     */
    public final Deferred<Profile> getProfile(String scid) {
        return then(then(request("/api/profile.get", MapsKt.mapOf(TuplesKt.to("scid", scid)), null),
                response -> handleResponseData(response)), profileData -> {
            try {
                return new Profile(profileData);
            } catch (Exception e) {
                throw rethrow(e);
            }
        });
    }

    public final Deferred<Boolean> reportProfile(String scid, String name) {
        return then(then(request("/api/profile.report", MapsKt.mapOf(TuplesKt.to("scid", scid), TuplesKt.to("name", name)), null),
                response -> handleResponse(response)), response -> true);
    }

    /**
     * Same endpoint as getFriends but with format SIMPLE and no scid, and the whole data object
     * goes to SimpleFriends.
     */
    public final Deferred<SimpleFriends> getSimpleFriends() {
        return then(then(request("/api/friends.list", MapsKt.mapOf(TuplesKt.to("format", "SIMPLE")), null),
                response -> handleResponseData(response)), friendsData -> new SimpleFriends(friendsData));
    }

    /**
     * Same endpoint as getProfile, keyed by profileId instead of scid.
     */
    public final Deferred<Profile> getProfileById(String profileId) {
        return then(then(request("/api/profile.get", MapsKt.mapOf(TuplesKt.to("profileId", profileId)), null),
                response -> handleResponseData(response)), profileData -> {
            try {
                return new Profile(profileData);
            } catch (Exception e) {
                throw rethrow(e);
            }
        });
    }

    /**
     * The endpoint path comes from the caller, so one method serves any action that takes only a
     * SCID.
     */
    public final Deferred<Boolean> sendScidRequest(String scid, String path) {
        return then(then(request(path, MapsKt.mapOf(TuplesKt.to("scid", scid)), null),
                response -> handleResponse(response)), response -> true);
    }

    /**
     * Completes with the name that was passed in, not a value from the reply, so callers can chain
     * on the validated name.
     */
    public final Deferred<String> validateName(String name) {
        return then(then(request("/api/profile.validate", MapsKt.mapOf(TuplesKt.to("name", name)), null),
                response -> handleResponse(response)), response -> name);
    }

    // Lets checked exceptions pass through the callbacks unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown as is,
        // checked or not; the RuntimeException return type only lets call sites write throw
        // rethrow(e) to end a lambda branch.
        throw (T) thrown;
    }
}
