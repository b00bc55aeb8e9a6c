/*
 * Interceptor whose begin and end callbacks do no work of their own; the handling is delegated to
 * the inline context that createInlineContext builds around this instance. It accepts every method
 * offered and asks for the end callback. It requests parameters for onMethodBegin only while the
 * interceptor registry reports itself disabled.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.network.NIOSocketWriteIntInterceptor;

public class NioSocketWriteInterceptor extends AbstractInterceptor {
    private static final String description = decode("");
    private static final String name = decode("");
    /**
     * Ordinal of the registry enum constant, so the id moves if the constants are reordered.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.NIOSocketWriteIntInterceptor.ordinal();

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int id) {
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int id) {
    }

    @Override
    public boolean isApplicable(int modifiers, int options, long start, long end, String className, String methodName, String signature) {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Depends on the registry state at the time of the call, so the answer can change at
        // runtime.
        return !InterceptorRegistry.getInstance().isEnabled();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public BaseInlineContext createInlineContext() {
        // Each call yields a fresh context bound to this interceptor.
        return new NIOSocketWriteIntInterceptor(this);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Uses a repeating five-character XOR key indexed by i % 5; the result is interned.
            chars[i] = (char) (chars[i] ^ "edEr6".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
