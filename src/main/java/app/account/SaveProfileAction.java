/*
 * Serializes an OwnProfile to JSON and stores it in the IdProfiles preferences under the scid, the
 * same file and key LoadProfileAction reads. Optional parts are written only when present, and
 * connected accounts become nested objects. The write is queued with apply before the editor is
 * returned.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.GameSystem;
import app.model.ConnectedAccount;
import app.model.OwnProfile;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SaveProfileAction extends Lambda implements Function0 {
    public final OwnProfile profile;
    public final Context context;
    public final String scid;

    public SaveProfileAction(OwnProfile profile, Context context, String str) {
        super(0);
        this.profile = profile;
        this.context = context;
        this.scid = str;
    }

    @Override
    public final Object invoke() {
        try {
            // Each call opens its own editor on the shared preferences file.
            SharedPreferences.Editor edit = this.context.getSharedPreferences("IdProfiles", Context.MODE_PRIVATE).edit();
            String str = this.scid;
            OwnProfile profile = this.profile;
            if (profile == null) {
                throw null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("scid", profile.scid);
            Object obj = profile.name;
            // Name and avatar are each wrapped together with their changeAllowed time, and left
            // out entirely when the value is null.
            if (obj != null) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("name", obj);
                jSONObject2.put("changeAllowed", profile.nameChangeAllowed.getTime());
                jSONObject.put("name", jSONObject2);
            }
            obj = profile.avatarImage;
            if (obj != null) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("image", obj);
                jSONObject2.put("changeAllowed", profile.avatarChangeAllowed.getTime());
                jSONObject.put("avatarImage", jSONObject2);
            }
            // putOpt leaves the key out when the QR code URL is null.
            jSONObject.putOpt("qrCodeURL", profile.qrCodeUrl);
            jSONObject.put("universalLink", profile.universalLink);
            jSONObject.put("forcedOfflineStatus", profile.forcedOfflineStatus);
            jSONObject.put("blockIncomingFriendRequests", profile.blockIncomingFriendRequests);
            JSONArray jSONArray = new JSONArray();
            // Available systems are stored only by id, in the order of the profile's collection.
            for (GameSystem value : profile.availableSystems) {
                jSONArray.put(value.id);
            }
            jSONObject.put("availableSystems", jSONArray);
            jSONArray = new JSONArray();
            // Each connected account always has a system key; username, progress and deeplink keys
            // appear only when set, with progress copied as an array of strings.
            for (ConnectedAccount connectedAccount : profile.connectedSystems) {
                if (connectedAccount == null) {
                    throw null;
                }
                JSONObject accountJson = new JSONObject();
                accountJson.put("system", connectedAccount.system);
                String username = connectedAccount.username;
                if (username != null) {
                    accountJson.put("username", username);
                }
                if (connectedAccount.progress != null) {
                    JSONArray progressArray = new JSONArray();
                    Iterator<String> progressIterator = connectedAccount.progress.iterator();
                    while (progressIterator.hasNext()) {
                        progressArray.put(progressIterator.next());
                    }
                    accountJson.put("progress", progressArray);
                }
                String deeplink = connectedAccount.deeplink;
                if (deeplink != null) {
                    accountJson.put("deeplink", deeplink);
                }
                jSONArray.put(accountJson);
            }
            jSONObject.put("connectedSystems", jSONArray);
            edit.putString(str, jSONObject.toString());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later LoadProfileAction in the same process already sees the new
            // value.
            edit.apply();
            return edit;
        } catch (JSONException e) {
            // JSON errors are rethrown unchecked, since invoke declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
