package idsdk.internal.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A message the server asks the window to show before anything else (NoticeFragment shows it):
 * text keys of the texts file, an optional link for its button, and the time (ms) after which it
 * is no longer shown. Parcelable, as NoticeFragment.Entry keeps it.
 */
class Notice(
    @JvmField val id: String,
    @JvmField val titleKey: String?,
    @JvmField val messageKey: String,
    @JvmField val buttonKey: String?,
    @JvmField val link: String?,
    @JvmField val expires: Long?
) : Parcelable {

    /** False once the notice has expired. */
    fun shouldShow(): Boolean = expires == null || System.currentTimeMillis() < expires

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(titleKey)
        dest.writeString(messageKey)
        dest.writeString(buttonKey)
        dest.writeString(link)
        dest.writeValue(expires)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Notice> {
            override fun createFromParcel(source: Parcel): Notice = Notice(
                source.readString() ?: "",
                source.readString(),
                source.readString() ?: "",
                source.readString(),
                source.readString(),
                source.readValue(Long::class.java.classLoader) as Long?
            )

            override fun newArray(size: Int): Array<Notice?> = arrayOfNulls(size)
        }
    }
}
