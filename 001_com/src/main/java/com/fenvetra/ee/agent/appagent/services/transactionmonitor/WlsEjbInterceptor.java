/*
 * Intercepts an EJB dispatch method and then hands the call to AbstractEjbInterceptor.
 * onMethodBegin applies the current config and reads a correlation id from the second argument by
 * reflection. It stores that id in RmiCallContext before delegating. The superclass obtains call
 * info from createCallInfo and later calls onCallStarted. There the target EJB's name and category
 * are resolved through reflection chains, and the category is cached per name in a static map
 * shared by every instance. Named snapshot calls are then started for the EJB and, if not already
 * matched, for the called signature.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResolvedTargetInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiCallContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.constants.CallType;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interceptor for WebLogic EJB calls. Passes the correlation id on and registers
 * named calls for the target EJB and the called signature.
 */
public class WlsEjbInterceptor extends AbstractEjbInterceptor {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.WLSEJBInterceptor.ordinal();

    /** The logger */
    private final static Logger logger = Logger.getLogger(decodeString(toObfuscatedChars("")));

    public static boolean enabled = false;
    /**
     * Shared by all instances and threads, mapping each EJB name to its resolved category. It
     * grows with each distinct name; 128 is only the initial capacity.
     */
    private static Map<String, String> nameCache = new ConcurrentHashMap<String, String>(128);

    /**
     * Method-name chains walked by ReflectionHelper.invokeChain from the target EJB object. The
     * first gives the EJB name and the second gives the category text.
     */
    private static final String[] nameLookupPath = { decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")) };
    private static final String[] descriptorLookupPath = { decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")) };

    @Override
    protected Toggleable createCallInfo(TransactionMonitorHandle thisTx, Object calledObject, String methodName, String methodDescriptor, Object[] parameters, int snapshotDetectionAction) {
        // The transaction handle must already hold a ResolvedTargetInfo context. What init returns
        // is later cast back to ResolvedTargetInfo in onCallStarted.
        ResolvedTargetInfo ejbInfo = (ResolvedTargetInfo) thisTx.getContextForClass(ResolvedTargetInfo.class);
        return ejbInfo.init(calledObject, methodName, methodDescriptor, parameters);
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public Object onMethodBegin(Object object, String methodName, String methodDescriptor, Object[] parameters, int snapshotDetectionAction) {
        // The service's current config is applied on every call, before any other work.
        super.applyConfig(TransactionMonitorService8.getInstance().getConfig());

        // Reads parameters[1] without a length check, so the intercepted method must have at least
        // two arguments.
        Object argument = parameters[1];
        try {
            // Calls the one-int method named by strings[3] on that argument, passing 31. A null
            // result leaves RmiCallContext unchanged.
            Object corelId = ReflectionHelper.invokeMethodSafe(argument, strings[3], new Class[] { int.class }, new Object[] { 31 });

            if (corelId != null) {
                //Transfer CorrelationId
                RmiCallContext.getInstance().setValue(corelId.toString());
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2] + corelId);
                }
            }

        } catch (AgentException e) {
            // Suppressed failures are not logged. In every case execution goes on to the
            // superclass call.
            if (!e.isSuppressed()) {
                logger.error(strings[1] + MethodExecutionEnvironment.toString(object, methodName, methodDescriptor, parameters), e);
            }

        }
        // Runs whether or not the correlation lookup succeeded.
        return super.onMethodBegin(object, methodName, methodDescriptor, parameters, snapshotDetectionAction);
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle thisTx, String sig, Toggleable callInfo) {
        ResolvedTargetInfo resolvedEjbInfo = (ResolvedTargetInfo) callInfo;
        MethodExecutionEnvironment ejbInfo = resolvedEjbInfo.getEnvironment();
        // The first recorded argument is the target EJB. A null target skips naming entirely.
        Object targetEjb = ejbInfo.getParamValues()[0];
        if (targetEjb != null) {
            try {
                String ejbName = (String) ReflectionHelper.invokeChain(targetEjb, nameLookupPath);

                // An EJB name that already matches the snapshot service's pattern stops here, so
                // no named call is started for it.
                if (TransactionMonitorService8.getInstance().getSnapshotService().matchesPattern(ejbName)) {
                    return;
                }

                String categoryName = nameCache.get(ejbName);

                // On a cache miss the category is resolved and stored. ConcurrentHashMap rejects
                // null values, so a null category throws NullPointerException, which the catch
                // below logs.
                if (categoryName == null) {
                    categoryName = (String) ReflectionHelper.invokeChain(targetEjb, descriptorLookupPath);
                    nameCache.put(ejbName, categoryName);
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(strings[5] + ejbName + strings[4] + categoryName);
                }

                SnapshotService snapshotService = TransactionMonitorService8.getInstance().getSnapshotService();
                // Both named calls use the strings[6] prefix. The EJB call carries the category
                // and the signature call carries the signature itself.
                snapshotService.startNamedCall(ejbName, CallType.EJB, strings[6] + categoryName);

                // Also register the called signature if it is not matched yet.
                if (!snapshotService.matchesPattern(sig)) {
                    snapshotService.startNamedCall(sig, CallType.EJB, strings[6] + sig);
                }

            } catch (Exception e) {
                // Any reflection or cast failure is logged with the call environment and not
                // rethrown, so the intercepted call goes on.
                logger.error(strings[7] + ejbInfo.toString(), e);
            }
        }
    }

    @Override
    public String getName() {
        return strings[8];
    }

    public String getDescription() {
        return strings[0];
    }

    private static final String[] strings = { decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
            decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))

    };

    // First step of restoring an obfuscated string literal.
    private static char[] toObfuscatedChars(String src) {
        // The input is copied, and a one-character input has its character altered before
        // decodeString runs.
        char[] t = src.toCharArray();
        if (t.length == 1) {
            t[0] ^= 0x53;
        }
        return t;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String decodeString(char[] src) {
        char t[] = src;
        for (int k = t.length, j = 0; j < k; ++j) {
            char q;
            switch (j % 5) {
                case 0:
                    q = 1;
                    break;
                case 1:
                    q = 13;
                    break;
                case 2:
                    q = 53;
                    break;
                case 3:
                    q = 87;
                    break;
                default:
                    q = 83;
                    break;
            }
            t[j] ^= q;
        }
        // Interning returns the shared canonical instance for equal text.
        return new String(t).intern();
    }
}
