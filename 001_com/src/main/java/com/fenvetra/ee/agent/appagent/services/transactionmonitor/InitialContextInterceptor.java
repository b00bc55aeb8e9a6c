/*
 * Marks the current monitored transaction as entered for the duration of the instrumented call.
 * onMethodBegin looks up the current TransactionContext, sets it entered and returns it as the
 * per-call state. onMethodEnd receives that state back and clears the flag, doing nothing when no
 * transaction was found. onMethodBegin also increments the static
 * NamingManagerInterceptor.activeCount while BciEngineState.engineToggle is set. Parameters and
 * return values are not requested from the engine.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class InitialContextInterceptor extends BciEngineState {

    private static final int INTERCEPTOR_ID;
    static final Logger LOG;
    private static final String NAME;
    private static final String DESCRIPTION;

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    /**
     * Only the end callback is requested in addition to begin; arguments and the return value are
     * not asked for.
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBegin(Object invokedObj,
                                String className,
                                String methodName,
                                Object[] args,
                                int executionTime) {

        // Copied at entry; the incremented copy is written back only when the toggle is set, so
        // the counter is untouched otherwise.
        int copy = NamingManagerInterceptor.activeCount;

        TransactionContext transactionContext;
        // Null means there is no current transaction; the call may then still be counted, but
        // nothing is marked.
        transactionContext = TransactionMonitorService8.getInstance().getCurrentTransaction();
        if (transactionContext != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[0] + MethodExecutionEnvironment.toString(invokedObj, className, methodName, args));
            }
            transactionContext.setEntered(true);
        }

        if(BciEngineState.engineToggle) {
            copy++;
            NamingManagerInterceptor.activeCount = copy;
        }
        // The returned context becomes the state handed to onMethodEnd, which relies on it being
        // either null or a TransactionContext.
        return transactionContext;
    }

    @Override
    public void onMethodEnd(Object state,
                            Object invokedObj,
                            String className,
                            String methodName,
                            Object[] args,
                            Throwable t,
                            Object returnValue,
                            int executionTime) {

        // A null state means onMethodBegin found no transaction, so there is nothing to reset.
        if (state == null) {
            return;
        }
        // state is the transaction context returned by onMethodBegin
        TransactionContext transactionContext = (TransactionContext) state;
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[1] + MethodExecutionEnvironment.toString(invokedObj, className, methodName, args, t, returnValue));
        }
        // Pairs with setEntered(true) in onMethodBegin; without it the context would stay marked
        // entered after the call returns.
        transactionContext.setEntered(false);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    private static final String[] strings;

    static {
        // The table must exist before its two entries are assigned.
        strings = new String[2];
        NAME = decodeString(toXorChars(""));
        DESCRIPTION = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.InitialContextInterceptor.ordinal();
        LOG = Logger.getLogger(decodeString(toXorChars("")));
    }


    /**
     * Returns the string's characters; a one-character string is first XORed with 'I'.
     */
    private static char[] toXorChars(String string) {
        char[] c = string.toCharArray();
        if (c.length == 1)
            c[0] ^= 'I';
        return c;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then returns the
     * interned String.
     */
    private static String decodeString(char[] cstring) {
        char[] decoded = cstring;
        for (int i = 0, l = cstring.length; i < l; ++i) {
            decoded[i] ^= i % 5 == 0 ? 48 : i % 5 == 1 ? 7 : i % 5 == 2 ? 6 : i % 5 == 3 ? 16 : 73;
        }
        return new String(decoded).intern();
    }
}
