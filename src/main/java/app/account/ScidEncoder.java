package app.account;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class ScidEncoder {
    public static final ScidEncoder INSTANCE = new ScidEncoder();

    /**
     * Example: "12-AB" gives 12 and 0xAB = 171, and (171 << 8) + 12 = 43788. Base-14 digits, least
     * significant first, give "#SC-JYV22".
     */
    public final String toCompactId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "supercellId");
        List<String> parts = kotlin.text.StringsKt.split(str, new char[]{'-'}, false, 3);
        String firstPart = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 0);
        if (firstPart != null) {
            Integer num;
            try {
                // Only the low 8 bits are kept, so 300 becomes 44. Any parse failure makes the
                // result null.
                num = Integer.valueOf(Integer.parseInt(firstPart, CharsKt.checkRadix(10)) & 0xff);
            } catch (Exception e) {
                num = null;
            }
            if (num != null) {
                int intValue = num.intValue();
                String secondPart = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 1);
                if (secondPart != null) {
                    Long number;
                    try {
                        number = Long.valueOf(Long.parseLong(secondPart, 16) & 4294967295L);
                    } catch (Exception e2) {
                        number = null;
                    }
                    if (number != null) {
                        long longValue = (number.longValue() << 8) + ((long) intValue);
                        StringBuffer stringBuffer = new StringBuffer(12);
                        stringBuffer.append("#SC-");
                        // The value is below 2^40, so 12 base-14 digits always suffice.
                        int i = 11;
                        while (i >= 0) {
                            stringBuffer.append("0289PYLQGRJCUV".charAt((int) (longValue % 14L)));
                            longValue /= 14L;
                            if (longValue == 0L) {
                                break;
                            }
                            i--;
                        }
                        String stringBuffer2 = stringBuffer.toString();
                        Intrinsics.checkExpressionValueIsNotNull(stringBuffer2, "res.toString()");
                        return stringBuffer2;
                    }
                }
            }
        }
        return null;
    }
}
