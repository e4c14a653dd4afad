/*
 * Turns an id of the form "<decimal>-<hex>" into a compact "#SC-" code by packing both numbers
 * into one value and writing it in base 14 with a fixed alphabet. It returns null when either part
 * is missing or does not parse.
 */
package app.account;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class ScidEncoder {
    public static final ScidEncoder INSTANCE = new ScidEncoder();

    public final String toCompactId(String supercellId) {
        Intrinsics.checkParameterIsNotNull(supercellId, "supercellId");
        // At most three parts are split off, and only the first two are used.
        List<String> parts = kotlin.text.StringsKt.split(supercellId, new char[]{'-'}, false, 3);
        String firstPart = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 0);
        if (firstPart != null) {
            Integer prefix;
            try {
                prefix = Integer.valueOf(Integer.parseInt(firstPart, CharsKt.checkRadix(10)) & 0xff);
            } catch (Exception e) {
                prefix = null;
            }
            if (prefix != null) {
                int prefixValue = prefix.intValue();
                String secondPart = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 1);
                if (secondPart != null) {
                    Long suffix;
                    try {
                        suffix = Long.valueOf(Long.parseLong(secondPart, 16) & 4294967295L);
                    } catch (Exception e2) {
                        suffix = null;
                    }
                    if (suffix != null) {
                        // The hex part, cut to 32 bits, goes above the decimal part, cut to 8
                        // bits: "1-a" packs to 10 * 256 + 1 = 2561.
                        long value = (suffix.longValue() << 8) + ((long) prefixValue);
                        StringBuffer res = new StringBuffer(12);
                        res.append("#SC-");
                        int i = 11;
                        // Digits are written least significant first, and writing stops once the
                        // value reaches zero, so 2561 gives digits 13, 0, 13.
                        while (i >= 0) {
                            res.append("0289PYLQGRJCUV".charAt((int) (value % 14L)));
                            value /= 14L;
                            if (value == 0L) {
                                break;
                            }
                            i--;
                        }
                        String id = res.toString();
                        Intrinsics.checkExpressionValueIsNotNull(id, "res.toString()");
                        return id;
                    }
                }
            }
        }
        return null;
    }
}
