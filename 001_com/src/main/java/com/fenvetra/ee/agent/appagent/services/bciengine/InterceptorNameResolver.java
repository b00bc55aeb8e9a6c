/*
 * Maps an AMethodInterceptor class to the name its instance reports and caches the result by class
 * name in a shared concurrent map. A cache miss creates an instance through the class's
 * no-argument constructor and asks it for getName. On any failure the lookup falls back to the
 * class name itself.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import org.apache.log4j.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class InterceptorNameResolver
{
    private static ConcurrentHashMap<String, String> nameCache = new ConcurrentHashMap(128);
    private static Logger logger;

    // Decodes the logger name
    static
    {
        char[] encoded = "".toCharArray();
        int length = encoded.length;
        char[] buffer = encoded;
        int index = 0;
        length = length;
        while (length > index)
        {
            int keyIndex;
            int pos = index;
            char ch = buffer[pos];
            int selector = keyIndex = index % 5;
            char key = (char) (selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 114 : 3) : 89) : 82) : 94);
            buffer[pos] = (char) (ch ^ key);
            ++index;
        }
        String decoded = new String(buffer).intern();
        int decodedLength = length;
        logger = Logger.getLogger(decoded);
    }

    public static String resolveInterceptorName(Class<? extends AMethodInterceptor> interceptorClass)
    {
        String name = nameCache.get(interceptorClass.getName());
        if (name != null)
        {
            return name;
        }
        try
        {
            // Concurrent misses for the same class may each create an instance; the later put
            // simply replaces the earlier value.
            name = interceptorClass.newInstance().getName();
            nameCache.put(interceptorClass.getName(), name);
        }
        catch (Throwable throwable)
        {
            // Catches every Throwable, including a null name from getName, which
            // ConcurrentHashMap.put rejects with a NullPointerException. The fallback is cached
            // too, so a failing constructor is not retried on later calls.
            logger.warn(throwable.getMessage(), throwable);
            name = interceptorClass.getName();
            nameCache.put(name, name);
        }
        return name;
    }
}
