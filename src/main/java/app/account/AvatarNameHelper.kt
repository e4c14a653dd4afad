/*
 * Builds circular avatar images by cutting one portrait out of a shared atlas image and drawing it
 * over a two-color diagonal gradient, falling back to an unknown-user image. The name-string
 * overload parses the string into AvatarInfo and passes it to the main loader. The other functions
 * read remote configuration: the avatar names in their configured order, the gradient color pairs,
 * and the name length limits that validateName and maxNameLength use. decode reads the JSON claims
 * out of a dot-separated token.
 */
package app.account

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import api.account.ApiException
import com.sellerex.id.SupercellId
import org.json.JSONException
import org.json.JSONObject

object AvatarNameHelper {

    fun loadAvatar(elements: AvatarInfo, view: ImageView?, resources: Resources) {
        SupercellId.sharedServices.imageLoader.load("portraits.png") { atlas, _ ->
            val (startColor, endColor) = elements.background
            // The portrait position is the name's index in the configured name list; a missing
            // list or unknown name gives -1, which goes straight to the unknown-user image.
            val nameIndex = SupercellId.remoteConfiguration.getStringList(ConfigKey.NAMES)?.indexOf(elements.name) ?: -1
            var drawable: Drawable? = null
            if (nameIndex >= 0) {
                // The atlas is a grid of 90px portraits, AVATAR_COLUMN_COUNT per row, scaled to the atlas width
                val avatarBitmap = if (atlas is BitmapDrawable) {
                    val atlasBitmap = atlas.bitmap
                    val column = nameIndex % AVATAR_COLUMN_COUNT
                    val row = nameIndex / AVATAR_COLUMN_COUNT
                    // Example: a 1800px wide atlas gives scale 1800 / 10 / 90 = 2 and 180px
                    // portraits, so index 23 (column 3, row 2) is cut at x 540, y 360.
                    val scale = atlasBitmap.width / AVATAR_COLUMN_COUNT.toFloat() / 90f
                    val size = (scale * 90f).toInt()
                    Bitmap.createBitmap(atlasBitmap, (column * 90 * scale).toInt(), (row * 90 * scale).toInt(), size, size)
                } else {
                    null
                }
                if (avatarBitmap != null) {
                    // The gradient fills a bitmap of the portrait's size and config from its
                    // top-left to its bottom-right corner, and the portrait is drawn over it so
                    // its transparent pixels show the gradient.
                    val background = Bitmap.createBitmap(avatarBitmap.width, avatarBitmap.height, avatarBitmap.config)
                    val canvas = Canvas(background)
                    canvas.drawPaint(Paint().apply {
                        isDither = true
                        shader = LinearGradient(0f, 0f, avatarBitmap.width.toFloat(), avatarBitmap.height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
                    })
                    canvas.drawBitmap(avatarBitmap, 0f, 0f, null)
                    drawable = RoundedBitmapDrawableFactory.create(resources, background).apply {
                        isCircular = true
                    }
                }
            }

            if (drawable != null) {
                view?.setImageDrawable(drawable)
            } else {
                SupercellId.sharedServices.imageLoader.load("unknown_user.png", UnknownAvatarCallback(view, resources))
            }
        }
    }

    fun loadAvatar(name: String?, view: ImageView?, resources: Resources) {
        val elements = name?.let { AvatarInfo.parse(it) }
        if (elements != null) {
            loadAvatar(elements, view, resources)
        } else {
            SupercellId.sharedServices.imageLoader.load("unknown_user.png", UnknownAvatarCallback(view, resources))
        }
    }

    fun getNames(): List<String> {
        val names = SupercellId.remoteConfiguration.getStringList(ConfigKey.NAMES) ?: emptyList()
        val sortOrder = SupercellId.remoteConfiguration.getIntList(ConfigKey.SORT_ORDER) ?: emptyList()

        // The configured order is used only if it is a permutation of the name indices; e.g. names
        // [a, b, c] with order [2, 0, 1] give [c, a, b]. Any other order, including a missing one,
        // leaves the names as configured.
        if (sortOrder.isValidSortOrder(names.size)) {
            return sortOrder.map { names[it] }
        }

        return names
    }

    fun getGradients(): List<AvatarBackground> {
        val gradients = SupercellId.remoteConfiguration.getNestedList(ConfigKey.GRADIENTS) ?: emptyList()

        // Each entry needs parseable color strings at positions 0 and 1; an entry with a missing
        // or unparseable color is dropped instead of failing the whole list.
        return gradients.mapNotNull { set ->
            val startColor = set.getOrNull(0)?.let { try { Color.parseColor(it) } catch (e: Exception) { null } }
            val endColor = set.getOrNull(1)?.let { try { Color.parseColor(it) } catch (e: Exception) { null } }
            if (startColor != null && endColor != null) {
                AvatarBackground(startColor, endColor)
            } else {
                null
            }
        }
    }

    // Checks that the distinct indices cover exactly 0 until size
    fun List<Int>.isValidSortOrder(size: Int): Boolean {
        val sorted = distinct().sorted()
        // E.g. for size 3, [2, 0, 1] passes and [0, 1, 3] fails on the last index; an empty list
        // fails because firstOrNull is null.
        return sorted.size == size && sorted.firstOrNull() == 0 && sorted.lastOrNull() == size - 1
    }

    fun validateName(name: String): ApiException? {
        val nameLimits = SupercellId.remoteConfiguration.getIntList(ConfigKey.NAME_LENGTH_LIMITS)
        val minLength = nameLimits?.getOrNull(0)
        val maxLength = nameLimits?.getOrNull(1)

        // A blank name is always too short, even with no limits configured, while a missing limit
        // skips its check; lengths count UTF-16 chars.
        return if (name.isBlank() || (minLength != null && name.length < minLength)) {
            ApiException("profile_name_too_short")
        } else if (maxLength != null && name.length > maxLength) {
            ApiException("profile_name_too_long")
        } else {
            null
        }
    }

    /**
     * Read once, when the object is first used, whereas validateName reads the limits on every
     * call.
     */
    val maxNameLength: Int? = SupercellId.remoteConfiguration.getIntList(ConfigKey.NAME_LENGTH_LIMITS)?.getOrNull(1)

    /**
     * The claims of a notification token "<header>.<claims>.<signature>": the middle part is
     * base64url-encoded JSON. Null when the token does not have that form.
     */
    fun decode(token: String): JSONObject? {
        val claims = token.split('.').getOrNull(1) ?: return null
        return try {
            // A token without a dot gives null above; malformed base64 throws
            // IllegalArgumentException and non-JSON text throws JSONException, and both also
            // become null.
            JSONObject(String(Base64.decode(claims, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8))
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: JSONException) {
            null
        }
    }

    private const val AVATAR_COLUMN_COUNT = 10

}
