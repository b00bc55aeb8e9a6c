/*
 * Interceptor that initializes the EUM context for a call whose first argument holds the request
 * and response. It obtains both by calling two no-arg methods on that argument by reflection.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

public class JettyEUMContextInitInterceptor extends BaseEUMContextInitInterceptor {
    private static final String[] strings;

    @Override
    protected Object[] captureArgs(Object[] args) throws AgentException {
        // Reflection failures surface as AgentException from ReflectionHelper.
        final Object state = args[0];

        final Object request = ReflectionHelper.invokeNoArgMethod(state, strings[2]);
        final Object response = ReflectionHelper.invokeNoArgMethod(state, strings[3]);
        // The pair is returned in request, response order.
        return new Object[]{request, response};
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.JettyEUMContextInitInterceptor.ordinal();
    }

    @Override
    public String getName() {
        return strings[1];
    }

    public String getDescription() {
        return strings[0];
    }

    /**
     * XORs each char with a five-char key by position and interns the result.
     */
    private static String decode(String text) {
        char[] array = text.toCharArray();
        for (int i = 0, l = array.length; i < l; i++) {
            array[i] = (char) (array[i] ^ "C\002\035\005,".charAt(i % 5));
        }
        return new String(array).intern();
    }

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode("")};
    }
}
