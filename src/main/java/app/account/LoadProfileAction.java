/*
 * Reads the profile cached for one scid from the IdProfiles preferences, parses it into an
 * OwnProfile and dispatches it to the store as a Loaded action, returning that action or null when
 * nothing usable is cached.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import app.account.ProfileStore.Action.Loaded;
import app.model.OwnProfile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadProfileAction extends Lambda implements Function0 {
    public final ProfileStore store;
    public final Context context;
    public final String scid;

    public LoadProfileAction(ProfileStore profileStore, Context context, String str) {
        super(0);
        this.store = profileStore;
        this.context = context;
        this.scid = str;
    }

    @Override
    public final Object invoke() {
        Loaded loaded = null;
        // This is the same file and key that SaveProfileAction writes, private to the
        // app.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("IdProfiles", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // No stored entry for this scid means nothing is dispatched and null is returned.
            String string = sharedPreferences.getString(this.scid, null);
            if (string != null) {
                OwnProfile obj = null;
                try {
                    obj = new OwnProfile(new JSONObject(string));
                } catch (JSONException e) {
                    // a cached profile that cannot be parsed is ignored
                }
                OwnProfile profile = obj;
                // A parse failure leaves profile null, so the store gets no action and the caller
                // gets null.
                if (profile != null) {
                    loaded = new Loaded(profile);
                    this.store.dispatch(loaded);
                }
            }
        }
        return loaded;
    }
}
