/*
 * Base class for transaction monitor interceptors. Its initialize and reset methods do nothing,
 * and its real work happens in doInitialize, which writes info messages tagged with
 * getConfigName() and, under some conditions, inverts the shared BciEngineState.stateFlag. The log
 * messages and the logger name are built once in the static block, by passing each constant
 * through decodeChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import org.apache.log4j.Logger;

public abstract class AbstractTransactionMonitorInterceptor extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor {
    private static final Logger logger34;
    /**
     * This field is public and static, so any class can change it. doInitialize reads it once on
     * entry, and stateFlag is inverted only when the value is non-zero.
     */
    public static int toggleCount;
    private static final String[] messages;

    static {
        messages = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
        logger34 = Logger.getLogger(decodeString(decodeChars("")));
    }

    @Override
    public void initialize(ConfigData configData, IConfigManager manager) {
    }

    @Override
    protected void doInitialize(com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine bciEngine, com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService snapshotService) {
        int count = AbstractTransactionMonitorInterceptor.toggleCount;
        if (getMatchPointConfig().isEnabled()) {
            // Returning here when info logging is off also skips the flip and the closing message,
            // so whether stateFlag changes depends on the log level.
            if (!logger34.isInfoEnabled()) {
                return;
            }
            logger34.info(getConfigName() + messages[1]);
            // A zero count returns before the closing message. Any other value inverts stateFlag
            // and falls through, so the enabled path logs both messages[1] and messages[0].
            if (count == 0) {
                return;
            }
            com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag = (!com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag);
        }
        // Reached when the match point is disabled, and after a flip on the enabled path.
        if (logger34.isInfoEnabled()) {
            logger34.info(getConfigName() + messages[0]);
        }
    }

    @Override
    public void reset() {
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '&');
        }
        return chars;
    }

    // Reverses the position-keyed XOR applied to string constants.
    private static String decodeString(char[] cs) {
        // The array is rewritten in place. Each char is XORed with a key chosen by i % 5, so the
        // keys repeat every five positions; index 7, for example, takes the case 2 key.
        for (int length = cs.length, i = 0; length > i; ++i) {
            int n = 0;
            char[] array = cs;
            int n2 = i;
            char c = array[n2];
            switch (i % 5) {
                case 0:
                    n = 110;
                    break;
                case 1:
                    n = 91;
                    break;
                case 2:
                    n = 6;
                    break;
                case 3:
                    n = 119;
                    break;
                default:
                    n = 38;
                    break;
            }
            array[n2] = (char)(c ^ n);
        }
        // intern() makes equal decoded texts share one String instance.
        return new String(cs).intern();
    }
}
