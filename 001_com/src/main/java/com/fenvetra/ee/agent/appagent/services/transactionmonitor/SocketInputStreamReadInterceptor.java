/*
 * An interceptor whose begin and end callbacks do nothing themselves. Its behaviour lies in the
 * flags it reports and in createInlineContext, which builds an inline context from the network
 * package that shares this class's simple name. It applies to every method offered and always asks
 * for the end callback. It asks for parameters at method begin only while the InterceptorRegistry
 * singleton reports itself not enabled.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.InterceptorRegistry;

public class SocketInputStreamReadInterceptor extends AbstractInterceptor {
    @Override
    public Object onMethodBegin(Object caller, String callerClassName, String callerMethodName, Object[] parameters, int hook) {
        // Produces no state, and the matching onMethodEnd below has an empty body.
        return null;
    }

    @Override
    public void onMethodEnd(Object object, Object retValue, String callerClassName, String callerMethodName, Object[] parameters, Throwable throwable, Object reentrancyLock, int interceptorId) {
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Returns false while the inline registry is enabled, and true while it is not.
        return !InterceptorRegistry.getInstance().isEnabled();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean isApplicable(int interceptorId, int classId, long methodHijackId, long hashedSignaturePosition, String callerMethodName, String className, String methodSignature) {
        // Returns true for every id, class, method and signature, so this interceptor does no
        // filtering of its own.
        return true;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    @Override
    public BaseInlineContext createInlineContext() {
        // The fully qualified name is needed because the network class has the same simple name as
        // this one.
        return new com.fenvetra.ee.agent.appagent.services.bciengine.network.SocketInputStreamReadInterceptor(this);
    }
    /**
     * Declared after the methods but set during class loading, so they are ready before any getter
     * runs.
     */
    private static final String interceptorDescription = decodeString("".toCharArray());
    private static final String interceptorName = decodeString("".toCharArray());
    private static final int interceptorId = FastInterceptorClassRegistry.Id.SocketInputStreamReadInterceptor.ordinal();

    /**
     * XORs each char with masks 46, 48, 21, 50 and 3 by index mod 5, and interns the result.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            char c = ca[i];
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 3;
                    break;
            }
            c = (char) (c ^ mask);
            ca[i] = c;
        }
        return new String(ca).intern();
    }


}
