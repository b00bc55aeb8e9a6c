/*
 * Exit-call interceptor that reports Thrift calls with exit point type THRIFT. For each call it
 * creates an EndpointIdentifier state, unless the exit-point config disables the name in
 * strings[0], in which case the state is null. When a snapshot is captured with an exit call, it
 * starts a named THRIFT call for class names that do not yet match a snapshot pattern. It then
 * sets the exit call's properties from the shared EndpointExitCallResolver, which is also returned
 * as the additional handler. Both capture hooks are off, while timing and the begin hook are on.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class ThriftExitInterceptor extends AbstractExitCallInterceptor {

    private static final String name;
    private static final String description;
    private static final Logger logger;
    private static final String[] strings;
    /**
     * One resolver is obtained when the class loads; every call gets this same instance, both as
     * its handler and as its property source.
     */
    private static final EndpointExitCallResolver exitPointFactory;
    private static final int interceptorId;

    static {
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        String v;
        strings = new String[4];
        v = decodeString(toXorChars(""));
        String v3 = decodeString(toXorChars(""));
        String v2 = decodeString(toXorChars(""));
        String v1 = decodeString(toXorChars(""));
        strings[0] = v;
        strings[1] = v3;
        strings[2] = v2;
        strings[3] = v1;
        logger = Logger.getLogger(decodeString(toXorChars("")));
        exitPointFactory = EndpointExitCallResolver.getInstance();
        // The id is the ordinal of ThriftExitPointInterceptor in the registry Id enum.
        interceptorId = FastInterceptorClassRegistry.Id.ThriftExitPointInterceptor.ordinal();
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        return false;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle handles,
                                              AbstractExitCallInterceptor exitPointInterceptor,
                                              Object callee,
                                              String className,
                                              String methodName,
                                              Object[] args,
                                              int hashCode) {
        // A null state means the call is disabled. The name strings[0] is checked against the
        // exit-point config on every call, not cached.
        return TransactionMonitorService8.getInstance().getExitPointConfig().isDisabledName(strings[0]) ? null : new EndpointIdentifier(exitPointInterceptor);
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object callee,
                                                          String className,
                                                          String methodName, Object[] args,
                                                          Throwable t,
                                                          Object result,
                                                          TransactionContext3 productionContext,
                                                          CallNode state) {

        // Ignores all arguments and returns the same shared resolver each time.
        return exitPointFactory;
    }

    /**
     * Does nothing; only captureSnapshotWithCall records data for this interceptor.
     */
    @Override
    protected void captureSnapshot(Object callee,
                                   String className,
                                   String methodName,
                                   Object[] args,
                                   Throwable error,
                                   Object result,
                                   TransactionContext snapshotData) {
    }

    @Override
    protected void captureSnapshotWithCall(Object callee,
                                           String className,
                                           String methodName,
                                           Object[] args,
                                           Throwable error,
                                           Object result,
                                           SnapshotExitCall exitCall) {
        SnapshotService snapshotService = TransactionMonitorService8.getInstance().getSnapshotService();
        // Class names that already match a snapshot pattern skip the named call, but their
        // properties are still set below.
        if (!snapshotService.matchesPattern(className)) {
            // Nested-class dollars become dots; for example, class Svc$Client with prefix P gives
            // the call name PSvc.Client, while the raw class name stays the key passed to
            // startNamedCall.
            String callName = strings[3] + className.replace('$', '.');
            snapshotService.startNamedCall(className, CallType.THRIFT, callName);
            if (logger.isDebugEnabled()) {
                // The debug text joins strings[2], the call name, strings[1] and the class name.
                logger.debug(strings[2] + callName + strings[1] + className + "");
            }

        }
        // This runs for every call, whether or not a named call was started above.
        exitCall.setProperties(exitPointFactory.buildNameValuePairs());
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.THRIFT;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * XORs each char in place with the key 81, 32, 82, 101, 62, chosen by index modulo 5, and
     * interns the result.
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
                    key = 81;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 62;
            }
            dChars[i] = (char) (dChars[i] ^ key);
            i += 1;
        }
        plainChars = new String(dChars);
        return plainChars.intern();
    }

    private static char[] toXorChars(String obfChars) {
        char[] toDecode = obfChars.toCharArray();
        if (toDecode.length == 1) {
            // A one-char input is XORed with 62 first; the index 0 key is 81, so the net XOR is 81
            // ^ 62 = 111.
            toDecode[0] ^= 62;
        }
        return toDecode;
    }
}
