/*
 * Names a Mule HTTP server transaction after its Mule correlation id and records the request path,
 * on top of ServletInterceptor's handling. On entry, onMethodBegin gets a correlation object from
 * extractCorrelation, which returns the first argument unless a subclass overrides it. It turns
 * that object into an id with MuleCorrelationExtractor, renames the transaction, then delegates to
 * the parent. The createCallInfo and onCallStarted hooks wrap the same correlation object in the
 * handle's HttpRequestAdapter and store its request path in the current context's properties. The
 * static disabled flag is shared by every instance and subclass.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation.MuleCorrelationExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;
import com.fenvetra.ee.agent.util.AgentException;
import org.apache.log4j.Logger;

public class MuleHttpServerCorrelationInterceptor extends ServletInterceptor {
    private static final int interceptorId;
    private static final Logger logger;
    // Set once correlation id extraction has failed, so it is not attempted again.
    private static boolean disabled;
    /**
     * Counts started calls, but only while BciEngineState.countingEnabled is set; being static,
     * the count covers all instances and subclasses.
     */
    public static int callCount;
    private static final String[] strings;

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Parameters are required because the default extractCorrelation reads params[0].
        return true;
    }

    @Override
    public Object onMethodBegin(Object interceptedObject, String className, String methodName, Object[] params, int transactionState) {
        // Once disabled is set, the correlation step is skipped for every instance and only the
        // parent's handling runs.
        if (!disabled) {
            Object correlationObject = this.extractCorrelation(interceptedObject, params);
            if (correlationObject != null) {
                TransactionMonitorHandle transactionHandle = this.getAgentContext().getHandle();
                String corrId = null;
                try {
                    corrId = MuleCorrelationExtractor.extractCorrelationId(correlationObject, logger);
                }
                catch (AgentException e) {
                    if (!e.isSuppressed()) {
                        logger.error(strings[1], e);
                    }
                    // Only a failure of id extraction disables the step; a null correlation object
                    // or a null id leaves it enabled and just skips renaming.
                    disabled = true;
                }
                if (corrId != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[2] + corrId);
                    }
                    // The id replaces the transaction name; for example, an id "abc" renames the
                    // transaction to "abc".
                    transactionHandle.setTransactionName(corrId);
                }
            }
        }
        // The parent runs in every case, whether or not correlation succeeded.
        return super.onMethodBegin(interceptedObject, className, methodName, params, transactionState);
    }

    @Override
    protected Toggleable createCallInfo(TransactionMonitorHandle transactionHandle, Object interceptedObject, String className, String methodName, Object[] params, int transactionState) {
        if (interceptedObject == null) {
            // Without an intercepted object, no adapter is prepared and null is returned as the
            // call info.
            return null;
        }
        // The adapter is looked up by class in the handle's context and re-initialized with the
        // correlation object and the intercepted object. extractCorrelation runs a second time
        // here, so an override is queried twice per call.
        HttpRequestAdapter httpRequestAdapter = (HttpRequestAdapter)transactionHandle.getContextForClass(HttpRequestAdapter.class);
        Object correlationObject = this.extractCorrelation(interceptedObject, params);
        httpRequestAdapter.initialize(correlationObject, interceptedObject);
        return httpRequestAdapter;
    }

    @Override
    protected Object getRequest(Object[] params) {
        // Request and response are not taken from params; the adapter from createCallInfo carries
        // the request data instead.
        return null;
    }

    @Override
    protected Object getResponse(Object[] params) {
        return null;
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle transactionHandle, String resolvedServletName, Toggleable callInfo) {
        // The cast assumes callInfo is the HttpRequestAdapter returned by createCallInfo; any
        // other Toggleable throws ClassCastException.
        HttpRequestAdapter httpRequestAdapter = (HttpRequestAdapter)callInfo;
        this.getAgentContext().getCurrentContext().getProperties().put(strings[0], httpRequestAdapter.getRequestPath());
        if (BciEngineState.countingEnabled) {
            ++MuleHttpServerCorrelationInterceptor.callCount;
        }
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    private TransactionMonitorContext getAgentContext() {
        return TransactionMonitorService8.getConstantsHolder();
    }

    protected Object extractCorrelation(Object interceptedObject, Object[] params) {
        // The first argument is the default correlation source, so params must have at least one
        // element; Mule34HttpServerCorrelationInterceptor overrides this to read a field instead.
        return params[0];
    }

    private static char[] toObfuscatedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            // A one-character value gets an extra XOR with 1 before decodeString runs.
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decodeString(char[] chars) {
        // Keys cycle by index modulo 5 through 104, 92, 73, 28, 1; for example, index 7 gives 7 %
        // 5 = 2 and key 73.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        interceptorId = FastInterceptorClassRegistry.Id.MuleHTTPServerCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(MuleHttpServerCorrelationInterceptor.decodeString(MuleHttpServerCorrelationInterceptor.toObfuscatedChars("")));
        // Correlation starts enabled; only an AgentException from MuleCorrelationExtractor turns
        // it off, and nothing here turns it back on.
        disabled = false;
        strings = new String[]{MuleHttpServerCorrelationInterceptor.decodeString(MuleHttpServerCorrelationInterceptor.toObfuscatedChars("")), MuleHttpServerCorrelationInterceptor.decodeString(MuleHttpServerCorrelationInterceptor.toObfuscatedChars("")), MuleHttpServerCorrelationInterceptor.decodeString(MuleHttpServerCorrelationInterceptor.toObfuscatedChars("")), MuleHttpServerCorrelationInterceptor.decodeString(MuleHttpServerCorrelationInterceptor.toObfuscatedChars("")), MuleHttpServerCorrelationInterceptor.decodeString(MuleHttpServerCorrelationInterceptor.toObfuscatedChars(""))};
    }
}
