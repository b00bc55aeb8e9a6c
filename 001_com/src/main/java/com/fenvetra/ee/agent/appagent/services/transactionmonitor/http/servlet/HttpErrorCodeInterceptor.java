/*
 * Reports HTTP error status codes to the shared error reporter. onMethodBegin takes the status
 * code from the first argument and hands it, with this class's logger and the target, to
 * HttpErrorReporter. The result of that call becomes the call's begin state. onMethodEnd always
 * releases the reporter's reentrancy guard, so every intercepted call must be paired with a begin
 * and an end. The name, description and logger are built once, at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpErrorReporter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class HttpErrorCodeInterceptor extends BciEngineState {

    private static final Logger logger;

    private static final String name;
    private static final String description;

    static {
        // Each character is XORed in place with a key picked by i % 5 from 49, 44, 116, 39 and 23;
        // for example index 6 gives 6 % 5 = 1 and uses 44.
        char[] chars0 = "".toCharArray();
        char[] chars1 = chars0;
        for (int i = 0; i < chars1.length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 49;
                    break;
                case 1:
                    n = 44;
                    break;
                case 2:
                    n = 116;
                    break;
                case 3:
                    n = 39;
                    break;
                default:
                    n = 23;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ n);
        }
        name = new String(chars1).intern();

        // The description is decoded with the same five-value key cycle as the name.
        chars0 = "".toCharArray();
        chars1 = chars0;
        for (int i = 0; i < chars1.length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 49;
                    break;
                case 1:
                    n = 44;
                    break;
                case 2:
                    n = 116;
                    break;
                case 3:
                    n = 39;
                    break;
                default:
                    n = 23;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ n);
        }
        description = new String(chars1).intern();

        // The logger must be created after name is set, because the logger is named by that value.
        logger = Logger.getLogger(name);
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public Object onMethodBegin(final Object target, final String className, final String methodName, final Object[] params, final int interceptorContext) {

        // params[0] must be a non-null Integer; anything else fails the cast or the unboxing
        // before any report is made.
        int statusCode = (Integer)params[0];

        return HttpErrorReporter.reportError(statusCode, logger, target);
    }

    /**
     * Gives callers the error-bucket cache that HttpErrorReporter holds, keyed and valued by the
     * same bucket.
     */
    public static TrackedConcurrentMap<HttpErrorBucket, HttpErrorBucket> getErrorHandlerFactory() {
        return HttpErrorReporter.getErrorCache();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void onMethodEnd(final Object target, final Object result, final String className, final String methodName, final Object[] params, final Throwable throwable, final Object retval,
                            final int interceptorContext) {
        // Runs even when the intercepted method threw, so the guard taken during reporting is
        // always released.
        HttpErrorReporter.releaseReentrancyGuard();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getHttpErrorCodeInterceptorId();
    }

}
