package app.model

import java.util.Date
import org.json.JSONObject

/**
 * The signed-in player's friends lists. JSON (the data of /api/friends.list): `{"friends": [..],
 * "sentRequests": [..], "receivedRequests": [..], "rejectedRequests": [..]}` of Friend entries; an
 * entry without a relationship gets its list's one (Friends, InviteSent, InviteReceived,
 * InviteReceived) dated 0.
 */
data class FriendsLists(
    @JvmField val friends: List<Friend>,
    @JvmField val sentRequests: List<Friend>,
    @JvmField val receivedRequests: List<Friend>,
    @JvmField val rejectedRequests: List<Friend>,
) {
    companion object {
        fun parse(json: JSONObject): FriendsLists =
            FriendsLists(
                Friend.parse(json.optJSONArray("friends"), Relationship.ActiveRelationship.Friends(Date(0))),
                Friend.parse(json.optJSONArray("sentRequests"), Relationship.ActiveRelationship.InviteSent(Date(0))),
                Friend.parse(json.optJSONArray("receivedRequests"), Relationship.ActiveRelationship.InviteReceived(Date(0))),
                Friend.parse(json.optJSONArray("rejectedRequests"), Relationship.ActiveRelationship.InviteReceived(Date(0))),
            )

        /**
         * copy(...) for Java: each set bit of mask keeps that list of lists (bit 0 friends, 1 sent,
         * 2 received, 3 rejected), the others take the given list.
         */
        @JvmStatic
        fun copyWithDefaults(
            lists: FriendsLists,
            friends: List<Friend>?,
            sentRequests: List<Friend>?,
            receivedRequests: List<Friend>?,
            rejectedRequests: List<Friend>?,
            mask: Int,
        ): FriendsLists =
            FriendsLists(
                if (mask and 1 != 0) lists.friends else friends!!,
                if (mask and 2 != 0) lists.sentRequests else sentRequests!!,
                if (mask and 4 != 0) lists.receivedRequests else receivedRequests!!,
                if (mask and 8 != 0) lists.rejectedRequests else rejectedRequests!!,
            )
    }
}
