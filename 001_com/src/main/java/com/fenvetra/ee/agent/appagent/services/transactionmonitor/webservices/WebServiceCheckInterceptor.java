/*
 * For each intercepted call with a non-null target, supplies a WebServiceInfoExtractor as the call
 * context and a ServiceCallInterceptor as the exit point provider. createContext can drop a call
 * before the default check runs. When monitoring is enabled, it drops the call if the target
 * yields a non-empty name from ReflectiveStringAccessor or yields no port object. Otherwise the
 * decision falls to AbstractServiceMonitor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.util.StringUtils;

/**
 * Interceptor for web service method calls. It builds the web service descriptor and exit point provider for the
 * intercepted call.
 */
public class WebServiceCheckInterceptor extends AbstractServiceMonitor
{
    /**
     * Fetched once per instance at construction and read by createContext on every call.
     */
    private final AgentContext2 transactionMonitorConfig = TransactionMonitorService8.getAgentContext();

    private static final String interceptorName = decodeString(toXorChars(""));

    private static final String interceptorDescription = decodeString(toXorChars(""));

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment env)
    {
        if (env.getInvokedObject() == null)
        {
            return null;
        }
        return new WebServiceInfoExtractor(env);
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment env, CallContext desc)
    {
        return new ServiceCallInterceptor(env, desc);
    }

    @Override
    protected CallNode createContext(MethodExecutionEnvironment env)
    {
        if (transactionMonitorConfig.isEnabled())
        {
            Object bean = env.getInvokedObject();
            if (bean != null)
            {
                String webservice = ReflectiveStringAccessor.getNameFrom(bean);
                Object servicePort = ReflectiveStringAccessor.getObjectFrom(bean);
                // Example: name "svc" with a port object returns null, and so does an empty name
                // with no port object; only an empty name with a port object reaches super.
                if (StringUtils.isNotEmpty(webservice) || servicePort == null)
                {
                    return null;
                }
            }
        }
        // let super do the default check
        return super.createContext(env);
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
     * Returns the literal's chars unchanged; unlike the helpers in the other interceptors, there
     * is no one-character masking step.
     */
    private static char[] toXorChars(String text) {
        char[] charArray = text.toCharArray();
        return charArray;
    }

    /**
     * XORs each char of the fresh array in place with a key picked by index mod 5 from five
     * constants, then interns the result.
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
                    key = '?';
                    break;
                case 1:
                    key = 'E';
                    break;
                case 2:
                    key = '\'';
                    break;
                case 3:
                    key = 'h';
                    break;
                default:
                    key = '4';
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }

        String retstring = (new String(chars)).intern();
        return retstring;
    }

}
