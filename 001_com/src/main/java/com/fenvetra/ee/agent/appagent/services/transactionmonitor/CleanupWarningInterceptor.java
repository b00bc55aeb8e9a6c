/*
 * Intercepts the end of an instrumented method and, while the static enabled flag is set, asks the
 * agent context from TransactionMonitorService8 to log its state to this class's logger at WARN
 * level. The begin hook keeps no per-call state and returns null, and shouldCallOnMethodEnd
 * returns true, so all the work happens in onMethodEnd. The static block decodes name and
 * description first, because the logger is looked up by name. The interceptor id comes from the
 * CleanupInterceptor entry of the fast interceptor registry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CleanupWarningInterceptor extends BciEngineState {

    private static final String name;
    private static final String description;
    private static final Logger logger;
    /**
     * Not final: it starts true when the class loads, and code in this package can switch it
     * through setEnabled at run time.
     */
    private static boolean enabled;
    private static final int interceptorId;

    // Name and description are stored XOR-encoded with the repeating key 112, 5, 70, 117, 112.
    static {
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                // The key is chosen by index modulo 5; for example, index 7 gives 7 % 5 = 2, so
                // key 70, and index 5 wraps back to key 112.
                switch (i % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            // Interning returns the canonical String instance for this text.
            name = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            description = new String(chars).intern();
        }
        // This must run after both decode blocks, because the logger is named by the decoded name.
        logger = Logger.getLogger(name);
        // Stores the position of CleanupInterceptor in the registry's Id enum, so reordering that
        // enum changes this id.
        interceptorId = FastInterceptorClassRegistry.Id.CleanupInterceptor.ordinal();
        enabled = true;
    }

    @Override
    public Object onMethodBegin(Object callee, String arg1, String arg2, Object[] args, int stateId) {
        // No per-call state is kept; onMethodEnd does not read its interceptorState argument.
        return null;
    }

    @Override
    public void onMethodEnd(Object callee, Object interceptorState, String arg1, String arg2, Object[] args, Throwable returnError, Object returnContext, int stateId) {
        // The flag is checked on every call, so setEnabled(false) stops the warning without
        // unbinding the interceptor.
        if (enabled) {
            TransactionMonitorService8.getAgentContext().logState(logger, Level.WARN);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getPriority() {
        // Highest priority for the cleanup interceptor.
        return Integer.MAX_VALUE;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Package-private, so only code in this package can switch the warning on or off.
     */
    static void setEnabled(boolean enabled) {
        CleanupWarningInterceptor.enabled = enabled;
    }
}
