/*
 * Entry points for transaction start and end. Each returns at once unless the owned GuidConfig is
 * enabled and the transaction context carries a request GUID; otherwise it hands the config, the
 * instrumented object and the GUID to GuidInvoker's safe start or end call. The monitor does
 * nothing until its config has been initialized and loaded through getConfig.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import org.apache.log4j.Logger;

public class GuidMonitor {

    private static final Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));
    /**
     * Created once in the constructor and never replaced; the same instance is passed to
     * GuidInvoker on every call.
     */
    private GuidConfig config;

    private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public GuidMonitor(AgentContext agentContext) {

        this.config = new GuidConfig(agentContext);

    }

    /**
     * Lets the owner call initialize and trigger loads on the config that the hooks use.
     */
    public GuidConfig getConfig() {
        return this.config;
    }

    /**
     * Checks enabled before looking up the GUID, so a disabled config costs one volatile read. A
     * missing GUID is logged at debug level and no hook is called.
     */
    public void onTransactionStart(Object invocationTarget, TransactionContext context) {
        if (!config.isEnabled())
            return;

        String extractedGuid = extractGuid(context);
        if (extractedGuid == null) {
            if (LOG.isDebugEnabled()) LOG.debug(messages[0]);
            return;
        }

        invokeStartMethod(invocationTarget, extractedGuid);

    }

    /**
     * Same checks as onTransactionStart, but it calls the end method, which does not receive the
     * GUID.
     */
    public void onTransactionEnd(Object invocationTarget, TransactionContext context) {
        if (!config.isEnabled())
            return;
        String extractedGuid = extractGuid(context);
        if (extractedGuid == null) {
            if (LOG.isDebugEnabled()) LOG.debug(messages[0]);
            return;
        }

        invokeEndMethod(invocationTarget, extractedGuid);

    }

    /**
     * A null context and a null GUID are logged with different debug messages, and both return
     * null. An empty GUID string is returned unchanged.
     */
    private String extractGuid(TransactionContext context) {
        if (context == null) {
            if (LOG.isDebugEnabled()) LOG.debug(messages[1]);
            return null;
        }

        String controllerId = context.getRequestGUID();
        if (controllerId == null) {
            if (LOG.isDebugEnabled()) LOG.debug(messages[0]);
            return null;
        }
        return controllerId;
    }

    private void invokeStartMethod(Object target, String guid) {
        GuidInvoker.invokeStartSafely(config, target, guid);
    }

    private void invokeEndMethod(Object target, String guid) {
        GuidInvoker.invokeEndSafely(config, target, guid);
    }

    /**
     * A one-character string is XORed with a fixed value, and other strings are copied unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 69);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String xorDecode(char[] chars) {
        char[] charArray;
        int flag = (charArray = chars).length;
        char[] buf = charArray;
        for (int max = 0; max < flag; max++) {
            int key;
            // The key cycles with period five; positions 0 and 4 happen to use the same value.
            switch (max % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 69;
                    break;
            }
            buf[max] = (char) (buf[max] ^ key);
        }
        String s = new String(buf).intern();
        return s;
    }

}
