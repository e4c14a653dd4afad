package app.account

import android.graphics.Color

/**
 * An avatar string: the portrait name and the two colours of the gradient behind it, as in
 * "barbarian:#FF8800:#FFDD00". An empty name leaves the portrait unknown.
 */
class AvatarInfo(val name: String?, val background: AvatarBackground) {
    companion object {
        /**
         * Null when the string does not have that form.
         */
        @JvmStatic
        fun parse(avatar: String): AvatarInfo? {
            val parts = avatar.split(':')
            if (parts.size != 3) return null
            return try {
                AvatarInfo(parts[0].ifEmpty { null }, AvatarBackground(Color.parseColor(parts[1]), Color.parseColor(parts[2])))
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}

operator fun AvatarBackground.component1(): Int = startColor

operator fun AvatarBackground.component2(): Int = endColor
