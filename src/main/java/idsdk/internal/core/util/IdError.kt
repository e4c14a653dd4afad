package idsdk.internal.core.util

import android.os.Parcel
import android.os.Parcelable
import app.account.RequestError

/**
 * An error as ErrorDialog shows it: title and text keys of the texts file, and an optional
 * replacement of a "{name}" placeholder in the text. Parcelable, as it travels as a fragment
 * argument ("error").
 */
class IdError(
    @JvmField val titleKey: String,
    @JvmField val textKey: String,
    @JvmField val replacement: Pair<String, String>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(titleKey)
        dest.writeString(textKey)
        dest.writeString(replacement?.first)
        dest.writeString(replacement?.second)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdError> {
            override fun createFromParcel(source: Parcel): IdError {
                val titleKey = source.readString() ?: RequestError.DEFAULT.titleKey
                val textKey = source.readString() ?: RequestError.DEFAULT.textKey
                val name = source.readString()
                val value = source.readString()
                return IdError(titleKey, textKey, if (name != null && value != null) name to value else null)
            }

            override fun newArray(size: Int): Array<IdError?> = arrayOfNulls(size)
        }

        /** The error whose text key is key, under the generic error title. */
        @JvmStatic
        fun from(key: String): IdError = IdError(RequestError.DEFAULT.titleKey, key)

        /** An ApiException's error key becomes the text key; other failures get their usual texts. */
        @JvmStatic
        fun from(exception: Exception): IdError =
            RequestError.from(exception).let { IdError(it.titleKey, it.textKey, it.replacement) }
    }
}
