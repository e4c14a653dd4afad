/*
 * Checks that ScidEncoder turns a dash-separated id into a fixed #SC-prefixed code, and that an id
 * missing the dash, or with a first or second part it cannot read, gives null.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ScidEncoderTest {
    @Test
    public void compactIdIsTheBase14CodeOfTheIdParts() {
        assertEquals("#SC-JYV22", ScidEncoder.INSTANCE.toCompactId("12-AB"));
        // Only the low 8 bits of the first part count: 268 is 12.
        assertEquals("#SC-JYV22", ScidEncoder.INSTANCE.toCompactId("268-AB"));
    }

    @Test
    public void malformedIdsHaveNoCode() {
        assertNull(ScidEncoder.INSTANCE.toCompactId("12"));
        assertNull(ScidEncoder.INSTANCE.toCompactId("x-AB"));
        assertNull(ScidEncoder.INSTANCE.toCompactId("12-xyz"));
    }
}
