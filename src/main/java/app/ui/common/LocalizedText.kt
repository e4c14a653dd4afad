/*
 * Texts and images of the asset server on views. A text key is looked up in the texts file of the
 * configured language ("texts_<language>.json", a flat JSON object of key to text); a missing key
 * shows the key itself. Replacements fill "{name}" placeholders, keeping the spans of their values.
 * The view remembers its last key, so a text or image that arrives after the view was given
 * another one is dropped.
 */
package app.ui.common

import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId

fun TextView.setTextKey(key: String, replacements: Map<String, CharSequence>? = null) {
    val request = key to replacements
    setTag(R.id.text_key_tag, request)
    SupercellId.sharedServices.imageLoader.requestText(key) { text ->
        if (getTag(R.id.text_key_tag) === request) {
            setText(fillPlaceholders(text, replacements))
        }
    }
}

fun TextView.setLocalizedText(key: String, vararg replacements: Pair<String, CharSequence>) {
    setTextKey(key, if (replacements.isEmpty()) null else mapOf(*replacements))
}

/**
 * A text still on its way is not shown.
 */
fun TextView.clearTextKey() {
    setTag(R.id.text_key_tag, null)
}

fun TextView.setHintKey(key: String) {
    SupercellId.sharedServices.imageLoader.requestText(key) { text -> hint = text }
}

/**
 * With fadeIn, an image that had to be downloaded fades in.
 */
fun ImageView.setImageAsset(name: String, fadeIn: Boolean = false) {
    setTag(R.id.image_asset_tag, name)
    SupercellId.sharedServices.imageLoader.load(name) { drawable, cached ->
        if (drawable != null && getTag(R.id.image_asset_tag) == name) {
            setImageDrawable(drawable)
            if (fadeIn && !cached) {
                alpha = 0f
                animate().alpha(1f)
            }
        }
    }
}

private fun fillPlaceholders(text: String, replacements: Map<String, CharSequence>?): CharSequence {
    if (replacements.isNullOrEmpty()) return text
    val result = SpannableStringBuilder(text)
    for ((name, value) in replacements) {
        val placeholder = "{$name}"
        var start = result.indexOf(placeholder)
        while (start >= 0) {
            result.replace(start, start + placeholder.length, value)
            start = result.indexOf(placeholder, start + value.length)
        }
    }
    return result
}
