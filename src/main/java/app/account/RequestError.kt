package app.account

import api.account.ApiCodeException
import api.account.ApiException
import java.io.IOException

/**
 * An error as a list shows it: title and text keys of the texts file, and one optional
 * replacement of a "{name}" placeholder in the text.
 */
data class RequestError(
    @JvmField val titleKey: String,
    @JvmField val textKey: String,
    @JvmField val replacement: Pair<String, String>? = null,
) {
    companion object {
        @JvmField
        val DEFAULT = RequestError("account_friend_api_error_server_title", "account_friend_api_error_server_text")

        /**
         * A server error names its text key itself; an unexpected HTTP status fills "{code}"; a
         * failed connection gets the connection texts.
         */
        @JvmStatic
        fun from(exception: Exception): RequestError = when (exception) {
            is ApiException -> RequestError(DEFAULT.titleKey, exception.error)
            is ApiCodeException -> RequestError(DEFAULT.titleKey, "account_friend_api_error_server_code", "code" to exception.code.toString())
            is IOException -> RequestError("account_friend_api_error_connection_title", "account_friend_api_error_connection_text")
            else -> DEFAULT
        }
    }
}
