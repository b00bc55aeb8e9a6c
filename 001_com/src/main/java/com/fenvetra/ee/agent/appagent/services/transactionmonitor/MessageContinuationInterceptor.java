/*
 * Binary remoting entry point for message calls. When a call starts, it asks the snapshot service
 * whether the remote transaction name already matches a pattern. If the name does not match, it
 * starts a named MESSAGE call under a fixed prefix followed by the remote name and logs this at
 * debug level. In every case it then hands off to the parent's onCallStarted. Its name,
 * description, log strings and logger name are decoded in the static block with this class's own
 * five-value XOR key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.constants.CallType;
import org.apache.log4j.Logger;

public class MessageContinuationInterceptor extends BinaryRemotingEntryPoint {

    private static final String description;
    private static final String name;
    private static final String[] strings;
    private static final int interceptorId;
    private static final Logger logger;

    static {
        description = decodeString(toObfuscatedChars(""));
        name = decodeString(toObfuscatedChars(""));
        String v;
        strings = new String[3];
        v = decodeString(toObfuscatedChars(""));
        String v3 = decodeString(toObfuscatedChars(""));
        String v2 = decodeString(toObfuscatedChars(""));
        strings[0] = v;
        strings[1] = v3;
        strings[2] = v2;
        // The id is the ordinal of CQLRemotingTransactionContinuationInterceptor in the registry
        // Id enum.
        interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingTransactionContinuationInterceptor.ordinal();
        logger = Logger.getLogger(decodeString(toObfuscatedChars("")));
    }

    protected boolean startsNewTransaction() {
        return false;
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle handle, String remoteTxnName, Toggleable preRemotingToggleable) {
        SnapshotService snapshotService = TransactionMonitorService8.getInstance().getSnapshotService();
        // A named call is only started for names that do not already match a snapshot pattern; the
        // parent handler runs afterwards in both cases.
        if (!snapshotService.matchesPattern(remoteTxnName)) {
            // strings[1] is the prefix; for example, prefix P and remote name orders give the new
            // name Porders.
            String newRemotingTxnName = strings[1] + remoteTxnName;
            snapshotService.startNamedCall(remoteTxnName, CallType.MESSAGE, newRemotingTxnName);
            if (logger.isDebugEnabled()) {
                // The message joins strings[0], the new name, strings[2] and the remote name; the
                // guard avoids building it when debug is off.
                logger.debug(strings[0] + newRemotingTxnName + strings[2] + remoteTxnName + "");
            }

        }
        super.onCallStarted(handle, remoteTxnName, preRemotingToggleable);
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * XORs each char with the key 89, 3, 53, 30, 11, chosen by index modulo 5, writing into the
     * passed array, and then interns the result; index 4 uses 11 and index 5 wraps back to 89.
     */
    private static String decodeString(char[] obfChars) {
        int i = 0;
        int charTotal = obfChars.length;
        char[] dChars = obfChars;
        String plainChars;
        while ((charTotal = charTotal) > i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 11;
            }
            dChars[i] = (char) (dChars[i] ^ key);
            i += 1;
        }
        plainChars = new String(dChars);
        return plainChars.intern();
    }

    private static char[] toObfuscatedChars(String obfChars) {
        char[] toDecode = obfChars.toCharArray();
        // A one-char input is XORed with 11 here before decodeString applies the key at index 0,
        // which is 89, so that char ends up XORed with 89 ^ 11 = 82.
        if (toDecode.length == 1) {
            toDecode[0] ^= 11;
        }
        return toDecode;
    }
}
