package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable

/**
 * A registration the player started (by email or by phone) and has not finished; the game keeps it
 * so the window can resume it.
 */
data class IdPendingRegistration(
    val email: String?,
    val phone: String?,
    val requestSaveFriends: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(phone)
        dest.writeInt(if (requestSaveFriends) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<IdPendingRegistration> {
                override fun createFromParcel(source: Parcel): IdPendingRegistration =
                    IdPendingRegistration(source.readString(), source.readString(), source.readInt() != 0)

                override fun newArray(size: Int): Array<IdPendingRegistration?> = arrayOfNulls(size)
            }
    }
}
