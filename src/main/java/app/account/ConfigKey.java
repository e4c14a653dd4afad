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

/**
 * Each constant holds its key name in the remote configuration.
 */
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
    public final String key;

    private ConfigKey(String str) {
        this.key = str;
    }

    public static final class Companion {
        /**
         * Flattens nested config into one object of leaf values, with the deepest value winning.
         * If "a" is 1 at depth 0 and 2 inside a descended object at depth 1, the result holds 2.
         */
        public final JSONObject toJsonConfig(JSONObject jSONObject) {
            try {
                JSONObject jSONObject2 = new JSONObject();
                Map<String, Pair<Integer, Object>> linkedHashMap = new LinkedHashMap<>();
                StringBuilder append = new StringBuilder().append("region-");
                SupercellId instance = SupercellId.INSTANCE;
                // Depth starts at 0. The region key is "region-" followed by the current region.
                flattenConfig(linkedHashMap, jSONObject, 0, append.append(instance.getCurrentRegion$supercellId_release()).toString());
                for (Map.Entry<String, Pair<Integer, Object>> entry : linkedHashMap.entrySet()) {
                    jSONObject2.put(entry.getKey(), entry.getValue().getSecond());
                }
                return jSONObject2;
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        public final void flattenConfig(Map<String, Pair<Integer, Object>> map, JSONObject jSONObject, int i, String str)
                throws JSONException {
            Iterator keys = jSONObject.keys();
            Intrinsics.checkExpressionValueIsNotNull(keys, "currentConf.keys()");
            while (keys.hasNext()) {
                String str2 = (String) keys.next();
                Object obj = jSONObject.get(str2);
                if (obj instanceof JSONObject) {
                    // Nested objects are descended only for the keys in this condition. Any other
                    // nested object is skipped with all its contents.
                    if (kotlin.text.StringsKt.equals(str2, "Android", true) || kotlin.text.StringsKt.equals(str2, "portraits", true) || kotlin.text.StringsKt.equals(str2, str, true) || kotlin.text.StringsKt.equals(str2, SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getGame(), true)) {
                        flattenConfig(map, (JSONObject) obj, i + 1, str);
                    }
                } else {
                    Pair<Integer, Object> existing = map.get(str2);
                    // Strict less-than means that at equal depth the first value seen stays.
                    if (existing == null || ((Number) existing.getFirst()).intValue() < i) {
                        Intrinsics.checkExpressionValueIsNotNull(str2, "key");
                        map.put(str2, TuplesKt.to(Integer.valueOf(i), obj));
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
