/*
 * Interceptor that initializes the EUM context without capturing anything from the intercepted
 * call's arguments.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class NoArgsEUMContextInitInterceptor extends BaseEUMContextInitInterceptor {
    private static final String[] strings;

    @Override
    protected Object[] captureArgs(Object[] args) {
        // null tells the base interceptor there are no captured arguments, whatever the call
        // received.
        return null;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.NoArgsEUMContextInitInterceptor.ordinal();
    }

    @Override
    public String getName() {
        return strings[0];
    }

    public String getDescription() {
        return strings[1];
    }

    /**
     * XORs each char with a five-char key by position and interns the result.
     */
    private static String decode(String text) {
        char[] array = text.toCharArray();
        for (int i = 0, l = array.length; i < l; i++) {
            array[i] = (char) (array[i] ^ "Ck\031&U".charAt(i % 5));
        }
        return new String(array).intern();
    }

    static {
        strings = new String[]{decode(""), decode("")};
    }
}
