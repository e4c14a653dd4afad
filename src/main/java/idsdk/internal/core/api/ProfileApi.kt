/*
 * MainActivity's profile fetch: request("/api/profile.get") on the social API, the reply's data
 * through ProcessorDataRef, then this parser into the user's own profile.
 */
package idsdk.internal.core.api

import api.account.BaseApi
import app.model.OwnProfile
import kotlinx.coroutines.Deferred
import org.json.JSONObject

/** POST to path with no parameters and the client's own token. */
fun BaseApi.request(path: String): Deferred<JSONObject> = request(path, null, null)

/** The "data" object of /api/profile.get as the user's own profile. */
object ProfileJsonParser : (JSONObject) -> OwnProfile {
    override fun invoke(data: JSONObject): OwnProfile = OwnProfile(data)
}
