/*
 * Servlet interceptor whose request info always has header capture turned on. It delegates
 * creation of the request info to ServletInterceptor and enables capture on the result. When the
 * static bootstrapCount read at entry is non-zero, it also inverts the shared
 * BciEngineState.engineToggle flag once per created request.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;

public class ColdFusionBootstrapInterceptor extends ServletInterceptor {

    public static int bootstrapCount = 0;

    private static final int INTERCEPTOR_ID;
    private static final String NAME;
    private static final String DESCRIPTION;

    static {
        DESCRIPTION = decodeString("".toCharArray());
        NAME = decodeString("".toCharArray());
        INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.ColdFusionBootstrapServletInterceptor.ordinal();
    }

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    protected HttpRequestInfo2 createRequestInfo(TransactionMonitorHandle txHandle,
                                                Object invokedObj,
                                                Object requestObj,
                                                String interceptedContextPath) {
        // Read before delegating, so the toggle decision uses the value seen at entry even if the
        // field changes during the super call.
        int copy = ColdFusionBootstrapInterceptor.bootstrapCount;
        HttpRequestInfo2 reqInfo = super.createRequestInfo(txHandle, invokedObj, requestObj, interceptedContextPath);
        reqInfo.setCaptureHeaders(true);
        if (copy != 0) {
            // Each request seen while the count is non-zero flips the flag, so two such requests
            // restore its earlier value.
            BciEngineState.engineToggle = !BciEngineState.engineToggle;
        }
        return reqInfo;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then returns the
     * interned String.
     */
    private static String decodeString(char[] cstring) {
        char[] decoded = cstring;
        for (int i = 0, l = cstring.length; i < l; ++i) {
            decoded[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 95 : i % 5 == 2 ? 65 : i % 5 == 3 ? 79 : 65;
        }
        return new String(decoded).intern();
    }
}
