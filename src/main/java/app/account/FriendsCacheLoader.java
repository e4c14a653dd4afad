/*
 * Loader behind getFriendsCache. It clears a stored error, stamps lastFetchTime, and requests
 * /api/friends.list, passing the reply through ProcessorDataRef, FriendsListBodyMapper and a
 * FriendsLists ModelMapper in turn. FriendsLoadedHandler and FriendsLoadFailedHandler are
 * attached, and the mapped promise is returned.
 */
package app.account;

import app.ViewUtilsKt;
import api.account.BaseApi;
import app.api.FriendsListBodyMapper;
import api.account.ProcessorDataRef;
import app.api.ModelMapper;
import api.account.SocialApi;
import app.model.FriendsLists;
import com.sellerex.id.SupercellId;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Deferred;

public final class FriendsCacheLoader extends Lambda implements Function1 {
    public final FriendsRepository owner;

    @Override
    public final Object invoke(Object key) {
        owner.dispatch(FriendsRepository.FriendsAction.ClearError.INSTANCE);
        // The time is taken when the request starts, not when it ends, so getFriends measures the
        // TTL from the start of the last load.
        owner.lastFetchTime = System.currentTimeMillis();
        SocialApi socialApi = SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient();
        Deferred p = ViewUtilsKt.then(ViewUtilsKt.then(ViewUtilsKt.then(socialApi.request("/api/friends.list", null, null),
                new ProcessorDataRef(socialApi)), FriendsListBodyMapper.INSTANCE), new ModelMapper(FriendsLists.Companion));
        ViewUtilsKt.fail(ViewUtilsKt.success(p, new FriendsLoadedHandler(this)), new FriendsLoadFailedHandler(this));
        return p;
    }

    public FriendsCacheLoader(FriendsRepository owner) {
        super(1);
        this.owner = owner;
    }
}
