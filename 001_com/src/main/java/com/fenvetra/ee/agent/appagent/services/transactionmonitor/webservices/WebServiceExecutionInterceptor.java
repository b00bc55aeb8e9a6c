/*
 * For every intercepted call, pairs a WebServiceInfoImpl call context with a
 * ServiceNameInterceptorA exit point provider, and leaves the decision to create a call node to
 * AbstractServiceMonitor. Calls whose target object is null get no call context. The name and
 * description are decoded once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

/**
 * Interceptor for web service method calls. It builds the web service descriptor and exit point provider for the
 * intercepted call.
 */
public class WebServiceExecutionInterceptor extends AbstractServiceMonitor
{
    private static final String interceptorName = decodeString(toXorChars(""));

    private static final String interceptorDescription = decodeString(toXorChars(""));

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment env)
    {
        if (env.getInvokedObject() == null)
        {
            return null;
        }
        return new WebServiceInfoImpl(env);
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment env, CallContext desc)
    {
        return new ServiceNameInterceptorA(env, desc);
    }

    @Override
    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }

    /**
     * Returns the literal's chars as they are; decodeString then overwrites this new array in
     * place.
     */
    private static char[] toXorChars(String text) {
        char[] charArray = text.toCharArray();
        return charArray;
    }

    /**
     * Each char is XORed with a key chosen by index mod 5, so chars 0 and 5 share a key; interning
     * lets equal decoded names share one String.
     */
    private static String decodeString(char[] XORcipher) {
        char[] chars = XORcipher;
        char[] source = XORcipher;
        int length = source.length;

        for(int index = 0; length > index; length = length) {
            int keyIndex = index % 5;
            char key;
            switch (keyIndex) {
                case 0:
                    key = '_';
                    break;
                case 1:
                    key = 'n';
                    break;
                case 2:
                    key = '6';
                    break;
                case 3:
                    key = 'x';
                    break;
                default:
                    key = 'G';
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }

        String retstring = (new String(chars)).intern();
        return retstring;
    }

}
