/*
 * Names the current transaction from an argument of the intercepted call. onMethodBegin gets the
 * thread's transaction context from TransactionMonitorService8. If a context exists, it stores the
 * string that extractValue reads from the first argument through two reflective field reads. The
 * interceptor asks for parameters on entry but declines the end callback and the return value, so
 * all work happens at method start and onMethodEnd stays empty. Its name, description, field
 * names, log messages and logger are decoded once in the static initializer, which runs before any
 * method can read them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class GlueJavaToSoapCallInterceptor extends BciEngineState {
    /**
     * Reads the field named by strings[3] from source, then the field named by strings[2] from
     * that holder, and returns the result's toString. A null holder gives an empty string. An
     * AgentException from either read is logged as a warning unless it reports itself suppressed,
     * and it also gives an empty string, so a failed read becomes an empty name rather than an
     * exception.
     */
    String extractValue(Object source) {
        try {
            Object holder = ReflectionHelper.getFieldValue(source, strings[3]);
            if (holder == null)
                return "";
            Object value = ReflectionHelper.getFieldValue(holder,
                    strings[2]);
            return value.toString();
        } catch (AgentException ex) {
            if (!(ex.isSuppressed()))
                logger.warn(strings[1], ex);
        }
        return "";
    }

    private static final String name;
    private static final String description;
    private static final Logger logger;
    private static final String[] strings;

    /**
     * A single-character input is XORed with a fixed character before decode; inputs of any other
     * length pass through unchanged.
     */
    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] = ((char) (chars[0] ^ '*'));
        return chars;
    }

    // Restores an obfuscated string by XOR with a repeating five-character key.
    private static String decode(char[] input) {
        int length = input.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = input[index];
            int key;
            // index % 5 picks the key, so index 0 uses 10 and index 8 uses 56.
            switch (index % 5) {
            case 0:
                key = 10;
                break;
            case 1:
                key = 32;
                break;
            case 2:
                key = 91;
                break;
            case 3:
                key = 56;
                break;
            default:
                key = 42;
            }

            input[index] = ((char) (current ^ key));
        }

        return new String(input).intern();
    }

    /**
     * Ordinal of this interceptor's entry in FastInterceptorClassRegistry.Id, returned by
     * getInterceptorId.
     */
    private static final int interceptorId;

    static {
        // By their use below, strings[0] is the debug prefix, strings[1] the warning message, and
        // strings[2] and strings[3] the field names read by extractValue.
        String[] decoded = new String[4];
        description = decode(prepareChars(""));
        name = decode(prepareChars(""));

        decoded[0] = decode(prepareChars(""));
        decoded[1] = decode(prepareChars(""));
        decoded[2] = decode(prepareChars(""));
        decoded[3] = decode(prepareChars(""));
        strings = decoded;

        logger = Logger.getLogger(decode(prepareChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.GlueJavaToSOAPCallInterceptor.ordinal();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        // Declining the end callback matches the empty onMethodEnd, since naming is done entirely
        // on entry.
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName,
            Object[] params, int methodId) {
        TransactionContext context = TransactionMonitorService8.getInstance()
                .getCurrentContext();

        // Without a current transaction the call is ignored and nothing is read from params.
        if (context != null) {
            // Only params[0] is used; shouldPassParamsToOnMethodBegin returns true so that params
            // is supplied here.
            String value = extractValue(params[0]);
            context
                    .setName(value);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0] + value);
            }
        }
        // The null return carries no per-call state, which fits an interceptor that never uses the
        // end callback.
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object state, String className, String methodName,
            Object[] params, Throwable thrown, Object returnValue, int methodId) {
    }

    public int getInterceptorId() {
        return interceptorId;
    }
}
