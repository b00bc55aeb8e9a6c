/*
 * Checks MessageHasher with MD5: lower-case hex output, string and byte input giving the same
 * hash, null giving null, and an unknown algorithm name failing in the constructor.
 */
package com.fenvetra.ee.util.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MessageHasherTest {

    @Test
    public void hashesToZeroPaddedLowerCaseHex() {
        MessageHasher hasher = new MessageHasher("MD5");
        // 16 digest bytes give 32 hex digits. The 01 in the second byte shows that values below
        // 0x10 are zero-padded.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hasher.hashString("abc"));
        assertEquals(hasher.hashString("abc"), hasher.hashBytes("abc".getBytes()));
        assertNull(hasher.hashString(null));
    }

    @Test(expected = RuntimeException.class)
    public void unknownAlgorithmIsRefused() {
        new MessageHasher("no-such-digest");
    }
}
