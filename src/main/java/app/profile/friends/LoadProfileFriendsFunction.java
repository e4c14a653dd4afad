package app.profile.friends;

import app.model.Profile;

import com.sellerex.id.SupercellId;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The next step after the public profile has loaded: loads that player's friends, each with its
 * relationship to the signed-in player.
 */
public final class LoadProfileFriendsFunction extends Lambda implements Function1 {
    public static final LoadProfileFriendsFunction INSTANCE = new LoadProfileFriendsFunction();

    public LoadProfileFriendsFunction() {
        super(1);
    }

    @Override
    public final Object invoke(Object profile) {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient().getFriends(((Profile) profile).scid);
    }
}
