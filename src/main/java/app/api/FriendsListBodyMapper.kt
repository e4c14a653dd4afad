package app.api

import org.json.JSONObject

/**
 * The body of a friends.list reply that FriendsLists reads: its data object itself, which holds the four
 * lists ({"friends", "sentRequests", "receivedRequests", "rejectedRequests"}).
 */
object FriendsListBodyMapper : (JSONObject) -> JSONObject {
    override fun invoke(data: JSONObject): JSONObject = data
}
