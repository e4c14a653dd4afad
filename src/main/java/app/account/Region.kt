/*
 * Holds a region's name, code and numeric country code as a Parcelable value with field-wise
 * equality, and derives a one-letter initial from the name. The initial drops accents through NFD
 * unless the configured language is fi, sv, da or no.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import java.text.Normalizer

class Region(
        val name: String,
        val code: String,
        val countryCode: Int
) : Parcelable {

    val initial: String
        get() {
            val nameFirstChar = name.substring(0, 1)
            // NFD splits a letter from its accent, so "Ö" becomes "O" plus a combining mark and
            // the first char is "O"; for the Nordic languages "Ö" is kept. An empty name makes
            // substring throw.
            return if (isNonNordicLocale) Normalizer.normalize(nameFirstChar, Normalizer.Form.NFD).substring(0, 1) else nameFirstChar
        }

    val isNonNordicLocale: Boolean
        get() = SupercellId.sharedServices.config.language !in listOf("fi", "sv", "da", "no")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match createFromParcel, which reads two strings then an int and throws
     * if a string is null.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeInt(countryCode)
    }

    class RegionCreator : Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region {
            return Region(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(i: Int): Array<Region?> {
            return arrayOfNulls(i)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Region) return false

        return name == other.name && code == other.code && countryCode == other.countryCode
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + countryCode
        return result
    }

    override fun toString(): String {
        return "Region(name=$name, code=$code, countryCode=$countryCode)"
    }

    companion object {

        @JvmField
        val CREATOR = RegionCreator()
    }
}
