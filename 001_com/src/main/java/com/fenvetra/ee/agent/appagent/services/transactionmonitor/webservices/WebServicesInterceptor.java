/*
 * Brackets intercepted methods with the transaction monitor's shared reentrancy guard: a call that
 * finds it inactive activates it and clears it on exit, while calls made while it is active pass
 * through untouched. Identity values are fixed at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

public class WebServicesInterceptor extends BciEngineState {
    /**
     * Ordinal of the registry's JBossWSEntryInterceptor constant, so it changes if that enum is
     * reordered.
     */
    private static final int interceptorId;
    private final static String name;
    private final static String description;
    public static int interceptorCount = 0;

    public WebServicesInterceptor() {
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] paramValues, int id) {
        if (!TransactionMonitorService8.getInstance().getReentrancyGuard().isActive()) {
            TransactionMonitorService8.getInstance().getReentrancyGuard().setActive(true);
            return Boolean.TRUE;// marks the call that set the flag, so nested calls are not handled again
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] paramValues, Throwable throwable, Object returnValue, int id) {
        // A null state means this invocation found the guard already active, so it must not clear
        // the flag owned by the outer call.
        if (state != null) {
            TransactionMonitorService8.getInstance().getReentrancyGuard().setActive(false);
        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    static  {
        // Builds name and then description by XORing each character in place with one of five keys
        // chosen by i % 5, e.g. index 3 uses '5', and interns the results.
        char[] key="".toCharArray();
        int  len = key.length;
        char[] x  = key;
        for (int i = 0; len>i; x[i] ^= ((i) % 5 == 0) ? 'i'
                : (((i) % 5 == 1) ? 'k'
                : (((i) % 5 == 2) ? 'U'
                : (((i) % 5 == 3) ? '5'
                : ' '))),
                i++, len=x.length)  ;

        name = new java.lang.String(x).intern();
        char[] keyDesciption="".toCharArray();
        len = keyDesciption.length;
        x  = keyDesciption;
        for (int i = 0; len>i; x[i] ^= ((i) % 5 == 0) ? 'i'
                : (((i) % 5 == 1) ? 'k'
                : (((i) % 5 == 2) ? 'U'
                : (((i) % 5 == 3) ? '5'
                : ' '))),
                i++, len=x.length)  ;

        description = new java.lang.String(x).intern();
        interceptorId = FastInterceptorClassRegistry.Id.JBossWSEntryInterceptor.ordinal();
	}
}
