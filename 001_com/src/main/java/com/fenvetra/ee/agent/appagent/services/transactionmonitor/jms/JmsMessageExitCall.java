/*
 * Concrete JMS exit call for calls whose first argument is the message object. It returns no
 * session, so findCallContext in AbstractJmsExitCall takes its sender-only branch. The name and
 * description are fixed strings built once in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class JmsMessageExitCall extends AbstractJmsExitCall {

    private static final String interceptorName;
    private static final String interceptorDescription;

    static {
        // These constants go straight from the char array into decodeString, without the
        // single-character mask step used by the other classes in this package.
        interceptorName = decodeString("".toCharArray());
        interceptorDescription = decodeString("".toCharArray());
    }

    @Override
    public Object getDestinationObject(MethodExecutionEnvironment env) {
        // The call must have at least one argument; an empty argument array throws
        // ArrayIndexOutOfBoundsException.
        return env.getParamValues()[0];
    }

    @Override
    public Object getSessionObject(MethodExecutionEnvironment env) {
        return null;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    // XORs each character with a five-step repeating key and interns the result.
    private static String decodeString(char[] chars) {
        int len = chars.length;

        for (int i = 0; len > i; i++) {
            char[] array = chars;
            int index = i;
            char value = array[index];

            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 74;
            }

            array[index] = (char) (value ^ key);
        }

        return new String(chars).intern();
    }
}
