/*
 * Supplies the fixed identity of a collecting interceptor: an id taken from the fast interceptor
 * registry, a name, a description and a logger category. It adds no call properties of its own.
 * Each string constant is built during class initialisation by passing a literal through
 * toXorChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraGenericExitPointInterceptor extends AbstractCollectingInterceptor
{
    private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));
    private static final String name = decodeString(toXorChars(""));
    private static final String description = decodeString(toXorChars(""));

    /**
     * Uses the ordinal of the registry enum entry, so the id follows that enum's declaration
     * order.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraGenericExitPointInterceptor.ordinal();

    /**
     * The body is empty, so the base class records the call without extra name-value pairs from
     * the invoked object or its arguments.
     */
    @Override
    protected void addCallProperties(Object invokedObject, Object[] args, List<NameValuePair> parameters)
    {

    }

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    // first step of decoding the obfuscated string constants
    private static char[] toXorChars(String s)
    {
        // Only a one-character input gets this extra XOR with 98. Empty or longer inputs come back
        // as their plain char array, which decodeString then rewrites in place.
        char[] data = s.toCharArray();
        if (data.length == 1)
        {
            data[0] = (char) (data[0] ^ 98);
        }
        return data;
    }

    // second step: position-dependent XOR over all characters
    private static String decodeString(char[] sa)
    {
        // XORs each char with a key picked by its index modulo 5 (58, 6, 32, 84, 98), so index 7
        // uses key 32. The result is interned, so equal decoded constants share one String.
        char[] data = sa;
        for (int i = 0, l = data.length; i < l; i++)
        {
            data[i] = (char) (data[i] ^ ((i % 5 == 0) ? 58 : (i % 5 == 1) ? 6 : (i % 5 == 2) ? 32 : (i % 5 == 3) ? 84 : 98));
        }
        return (new String(data)).intern();
    }
}
