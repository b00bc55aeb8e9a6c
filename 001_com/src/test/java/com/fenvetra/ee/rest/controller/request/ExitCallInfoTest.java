/*
 * Compresses an array of UnresolvedBackendCallInfo, hands it to ExitCallInfo's setter and reads it
 * back through getResolutionInfo, checking the id and the nested property. The same path is then
 * tried with an array of a class the info does not carry.
 */
package com.fenvetra.ee.rest.controller.request;

import static org.junit.Assert.*;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.Compression;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import java.io.InvalidClassException;
import java.math.BigInteger;
import org.junit.Test;

/** The resolution info a message carries compressed is read back on access. */
public class ExitCallInfoTest {
    @Test
    public void compressedResolutionInfoReadsBackItsCallsAndNoOtherClass() throws Exception {
        UnresolvedBackendCallInfo call = new UnresolvedBackendCallInfo(7);
        call.setResolutionInfo(new NodeResolutionInfo(TransactionExitPointType.JDBC, new NameValuePair("HOST", "db1")));
        ExitCallInfo info = new ExitCallInfo();
        // The setter takes only the compressed bytes; nothing is decoded until getResolutionInfo
        // is called.
        info.setCompressedResolutionInfo(Compression.compress(new UnresolvedBackendCallInfo[] {call}));
        UnresolvedBackendCallInfo back = info.getResolutionInfo()[0];
        assertEquals(7, back.getId());
        // The nested NodeResolutionInfo and its name/value pair survive the round trip: the first
        // property's value is db1.
        assertEquals("db1", back.getResolutionInfo().getProperties()[0].getValue());

        // The setter accepts compressed BigInteger data. The failure shows only on reading, as an
        // IllegalStateException wrapping InvalidClassException.
        info.setCompressedResolutionInfo(Compression.compress(new BigInteger[] {BigInteger.ONE}));
        try {
            info.getResolutionInfo();
            fail("a class the resolution info does not carry was read");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getCause() instanceof InvalidClassException);
        }
    }
}
