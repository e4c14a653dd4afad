package app.api

import app.model.FriendsLists
import org.json.JSONObject

/**
 * Reads the friends lists from a friends.list body with the model's parser.
 */
class ModelMapper(private val model: FriendsLists.Companion) : (JSONObject) -> FriendsLists {
    override fun invoke(body: JSONObject): FriendsLists = model.parse(body)
}
