/*
 * Static wrappers that forward to LocalizedTextKt. The Pair forms first gather their pairs into an
 * ordered map, and the mask forms settle the optional argument, so the setTextKey,
 * setLocalizedText and setText forms all end in LocalizedTextKt.setTextKey.
 */
package app.ingame.tracking;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.common.LocalizedTextKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * The Java forms of the text and image helpers of app.ui.common, in the shapes the Java callers
 * use. In the "$default" forms, bit 2 of the mask drops the third argument.
 */
public final class LocalizedText {
    private LocalizedText() {
    }

    public static void setTextKey(TextView view, String key, Map<String, ? extends CharSequence> replacements) {
        LocalizedTextKt.setTextKey(view, key, replacements);
    }

    public static void setTextKey$default(TextView view, String key, Map<String, ? extends CharSequence> replacements, int mask) {
        // Mask value 2 passes null instead of replacements; with mask 0 the map goes through
        // unchanged.
        setTextKey(view, key, (mask & 2) != 0 ? null : replacements);
    }

    /**
     * Although it lacks the $default suffix, this form also reads mask.
     */
    public static void setLocalizedText(TextView view, String key, Map<String, ? extends CharSequence> replacements, int mask) {
        setTextKey$default(view, key, replacements, mask);
    }

    public static void setLocalizedText$default(TextView view, String key, Map<String, ? extends CharSequence> replacements, int mask) {
        setTextKey$default(view, key, replacements, mask);
    }

    @SafeVarargs
    public static void setLocalizedText(TextView view, String key, Pair<String, ? extends CharSequence>... replacements) {
        // A LinkedHashMap keeps the pairs in the order given; a repeated key keeps its first
        // position but takes the later value. No pairs give an empty map, not null.
        Map<String, CharSequence> map = new LinkedHashMap<>();
        for (Pair<String, ? extends CharSequence> replacement : replacements) {
            map.put(replacement.getFirst(), replacement.getSecond());
        }
        setTextKey(view, key, map);
    }

    public static void setLocalizedTextWithReplacement(TextView view, String key, Pair<String, ? extends CharSequence> replacement) {
        // The one pair becomes a one-entry map through the varargs form.
        setLocalizedText(view, key, replacement);
    }

    public static void setText(TextView view, String key, Pair<String, ? extends CharSequence> replacement) {
        setLocalizedText(view, key, replacement);
    }

    public static void clearTextKey(TextView view) {
        LocalizedTextKt.clearTextKey(view);
    }

    public static void setHintKey(EditText view, String key) {
        LocalizedTextKt.setHintKey(view, key);
    }

    public static void loadImage(ImageView view, String name, boolean fadeIn) {
        // Only the name differs: the arguments pass to setImageAsset as given.
        LocalizedTextKt.setImageAsset(view, name, fadeIn);
    }

    public static void setImageKey$default(ImageView view, String name, boolean fadeIn, int mask) {
        // Mask value 2 forces fadeIn to false whatever was passed; mask 0 keeps the given fadeIn.
        loadImage(view, name, (mask & 2) == 0 && fadeIn);
    }
}
