package app.sdk.core.model

import app.model.objects
import org.json.JSONObject

/**
 * The account's marketing settings: the accept-marketing flag and the consent given per marketing
 * scope. JSON: `{"acceptMarketing", "scopes": [{"id", "consent"}]}`.
 */
data class IdSubscriptions(
    @JvmField val acceptMarketing: Boolean,
    @JvmField val scopes: List<Scope>,
) {
    data class Scope(
        @JvmField val id: String,
        @JvmField val consent: Boolean,
    ) {
        object SubscriptionScope {
            fun parse(json: JSONObject): Scope = Scope(json.getString("id"), json.optBoolean("consent"))
        }

        companion object {
            @JvmField
            val PARSER = SubscriptionScope
        }
    }

    object SubscriptionsParser {
        fun parse(json: JSONObject): IdSubscriptions =
            IdSubscriptions(json.optBoolean("acceptMarketing"), json.optJSONArray("scopes").objects(Scope.PARSER::parse))
    }

    companion object {
        @JvmField
        val PARSER = SubscriptionsParser
    }
}
