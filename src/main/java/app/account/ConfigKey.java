/*
 * Lists the known remote config keys with their JSON names, and flattens a nested config object
 * into one flat JSONObject for the current device. Flattening walks the tree recursively. It
 * descends only into objects named for Android, portraits, the current region or the current game.
 * It keeps one leaf value per key, preferring the deepest match, so more specific sections
 * override general ones.
 */
package app.account;

import com.sellerex.id.SupercellId;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public enum ConfigKey {
    MAINTENANCE("maintenance"),
    FRIENDS_CACHE_LIFETIME("friendsCacheTime"),
    FRIENDS_REFRESH_RATE("friendsRefreshRate"),
    SMS_ENABLED("smsLogin"),
    SMS_REGIONS("smsRegions"),
    NAMES("names"),
    SORT_ORDER("sortOrder"),
    GRADIENTS("gradients"),
    NAME_LENGTH_LIMITS("nameLengthLimits"),
    DISABLE_SOCIAL_FEATURE("disableSocial");
    
    public static final Companion Companion = new Companion();
    /**
     * JSON name looked up in the flattened config, such as "smsLogin" for SMS_ENABLED.
     */
    public final String key;

    private ConfigKey(String key) {
        this.key = key;
    }

    public static final class Companion {
        public final JSONObject toJsonConfig(JSONObject conf) {
            try {
                JSONObject flatConfig = new JSONObject();
                // Maps each leaf key to the depth it was found at and its value; LinkedHashMap
                // keeps keys in the order first seen.
                Map<String, Pair<Integer, Object>> leaves = new LinkedHashMap<>();
                StringBuilder append = new StringBuilder().append("region-");
                SupercellId instance = SupercellId.INSTANCE;
                // The region section key is "region-" plus the current region, so a region of "eu"
                // matches a child object named "region-eu" in any letter case.
                flattenConfig(leaves, conf, 0, append.append(instance.getCurrentRegion$supercellId_release()).toString());
                for (Map.Entry<String, Pair<Integer, Object>> entry : leaves.entrySet()) {
                    flatConfig.put(entry.getKey(), entry.getValue().getSecond());
                }
                return flatConfig;
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        public final void flattenConfig(Map<String, Pair<Integer, Object>> leaves, JSONObject currentConf, int depth, String regionKey)
                throws JSONException {
            Iterator keys = currentConf.keys();
            Intrinsics.checkExpressionValueIsNotNull(keys, "currentConf.keys()");
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = currentConf.get(key);
                if (value instanceof JSONObject) {
                    // Objects under any other key are skipped with all their contents; arrays and
                    // other non-object values are treated as leaves.
                    if (kotlin.text.StringsKt.equals(key, "Android", true) || kotlin.text.StringsKt.equals(key, "portraits", true) || kotlin.text.StringsKt.equals(key, regionKey, true) || kotlin.text.StringsKt.equals(key, SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getGame(), true)) {
                        flattenConfig(leaves, (JSONObject) value, depth + 1, regionKey);
                    }
                } else {
                    Pair<Integer, Object> existing = leaves.get(key);
                    // Deeper values win and equal depth keeps the first one seen: for
                    // {"a":1,"Android":{"a":2}} the result holds a=2, because depth 1 beats depth
                    // 0.
                    if (existing == null || ((Number) existing.getFirst()).intValue() < depth) {
                        Intrinsics.checkExpressionValueIsNotNull(key, "key");
                        leaves.put(key, TuplesKt.to(Integer.valueOf(depth), value));
                    }
                }
            }
        }

        // Rethrows a checked exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
