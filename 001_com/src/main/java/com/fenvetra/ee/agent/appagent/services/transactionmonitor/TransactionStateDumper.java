/*
 * Logs the child and root transaction handlers of an agent context's handle at info level, each
 * with the caller's text, a label and its hash code. Four message strings are built in the static
 * block by XORing each character with a repeating five-value key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class TransactionStateDumper {
    public static boolean dumpEnabled = false;

    private static final String[] strings;
    static {
        char[] key = {51, 5, 72, 61, 60};
        String[] _tmp = new String[4];
        char[] b0 = "".toCharArray();
        for(int i0=0, max0 = b0.length; max0 > i0; ++i0) {
            b0[i0] ^= key[i0 % 5];
        }
        _tmp[0] = (new String(b0)).intern();
        char[] b1 = "".toCharArray();
        for(int i1=0, max1 = b1.length; max1 > i1; ++i1) {
            b1[i1] ^= key[i1 % 5];
        }
        _tmp[1] = (new String(b1)).intern();
        char[] b2 = "".toCharArray();
        for(int i2=0, max2 = b2.length; max2 > i2; ++i2) {
            b2[i2] ^= key[i2 % 5];
        }
        _tmp[2] = (new String(b2)).intern();
        char[] b3 = "".toCharArray();
        for(int i3=0, max3 = b3.length; max3 > i3; ++i3) {
            b3[i3] ^= key[i3 % 5];
        }
        _tmp[3] = (new String(b3)).intern();
        strings = _tmp;
    }


    public static void dumpState(Logger logger, String extra, AgentContext2 txStore) {
        // dumpEnabled is read once at the start; when it is set, each call flips
        // BciEngineState.flag, so two calls in a row restore it.
        boolean tmp = dumpEnabled;

        TransactionContext ti = txStore.getHandle().getChildHandler();
        TransactionContext tic = txStore.getHandle().getRootHandler();

        logValue(logger, ti, extra, strings[3]);
        logValue(logger, tic, extra, strings[2]);

        if (tmp) {
            BciEngineState.flag = !BciEngineState.flag;
        }
    }

    private static <T> void  logValue(Logger logger, T value, String text1, String text2) {
        StringBuilder sb= new StringBuilder();
        // text2 is appended twice around the separator; a null value is written as null by
        // StringBuilder and gets no hash code.
        sb.append(text1).append(strings[0]).append(text2).append(strings[0]).append(text2).append("").append(value);
        if (value != null) {
            sb.append(strings[1] + value.hashCode());
        }

        logger.info(sb);
    }
}
