package app.model

import java.util.Date
import org.json.JSONObject

/**
 * How the signed-in player stands with another player. An active relationship carries the time it
 * began (the request or the friendship).
 */
sealed class Relationship {
    data object NotConnected : Relationship()

    sealed class ActiveRelationship(@JvmField val timestamp: Date) : Relationship() {
        class InviteSent(timestamp: Date) : ActiveRelationship(timestamp)

        class InviteReceived(timestamp: Date) : ActiveRelationship(timestamp)

        class Friends(timestamp: Date) : ActiveRelationship(timestamp)

        override fun equals(other: Any?): Boolean =
            other is ActiveRelationship && other.javaClass == javaClass && other.timestamp == timestamp

        override fun hashCode(): Int = javaClass.hashCode() * 31 + timestamp.hashCode()

        override fun toString(): String = "${javaClass.simpleName}(timestamp=$timestamp)"
    }

    companion object {
        /**
         * Reads `{"type": "FRIENDS" | "INVITE_SENT" | "INVITE_RECEIVED" | "NOT_CONNECTED",
         * "timestamp": <epoch ms>}`. Without the object, fallback applies.
         */
        internal fun parse(json: JSONObject?, fallback: Relationship): Relationship {
            if (json == null) return fallback
            val timestamp = Date(json.optLong("timestamp"))
            return when (json.optString("type")) {
                "FRIENDS" -> ActiveRelationship.Friends(timestamp)
                "INVITE_SENT" -> ActiveRelationship.InviteSent(timestamp)
                "INVITE_RECEIVED" -> ActiveRelationship.InviteReceived(timestamp)
                else -> NotConnected
            }
        }
    }
}
