/*
 * Builds a transaction name from an intercepted call. When the invoked object's class name hashes
 * to either stored value, it reads a request type, a key and a second value from the call's first
 * argument through reflection chains, caches the key per request type in a static concurrent map,
 * and joins the key with the second value; reflection failures yield a fixed default name. Every
 * other call gets the superclass's name with the method name appended. The static block must run
 * first so the constants, hashes, logger and cache exist before resolveName is called.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectMethodNameResolver extends InvokedObjectDescriptor
{

    private static final Logger logger;
    /**
     * Returned whenever a reflection chain fails with an AgentException.
     */
    private static final String defaultName = decrypt(prepareChars(""));

    /**
     * Indices 2 to 5 name the accessors walked by the reflection chains; the other entries prefix
     * log messages.
     */
    private static final String[] encodedStrings = {decrypt(prepareChars("")), decrypt(prepareChars("")),
    decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
    decrypt(prepareChars("")), decrypt(prepareChars(""))};
    /**
     * Matching is by hashCode alone, so any class whose name has the same hash also takes the
     * reflection branch.
     */
    private static int firstSkippedClassHash;
    private static int secondSkippedClassHash;

    static
    {
        logger = Logger.getLogger(decrypt(prepareChars("")));
        firstSkippedClassHash = decrypt(prepareChars("")).hashCode();
        secondSkippedClassHash = decrypt(prepareChars("")).hashCode();
        // The field's later declaration has no initializer, so this assignment is kept after
        // static initialisation finishes.
        nameCache = new ConcurrentHashMap<String, String>(128);
    }

    @Override
    public String resolveName(Toggleable currentTrackerObject, Map<String, String> options)
    {
        // The tracker must be an ExecutionContext or the cast throws ClassCastException, and the
        // invoked object must be non-null for the class check.
        ExecutionContext ti = (ExecutionContext)currentTrackerObject;
        MethodExecutionEnvironment me = ti.getEnvironment();
        int hash = me.getInvokedObject().getClass().getName().hashCode();
        if (hash == firstSkippedClassHash || hash == secondSkippedClassHash)
        {
            // Assumes the intercepted call has at least one parameter.
            Object request = me.getParamValues()[0];
            try
            {
                String[] requestTypeChain = new String[]
                {
                    encodedStrings[3], encodedStrings[4]
                };
                String requestType = (String)ReflectionHelper.invokeChain(request, requestTypeChain);

                // ConcurrentHashMap rejects null keys and values, so a null request type or key
                // throws NullPointerException, which the AgentException handler does not catch.
                // Two threads that miss together both compute and store the key, and the last put
                // wins.
                String key = nameCache.get(requestType);
                if (key == null)
                {
                    String[] keyChain = new String[]
                    {
                        encodedStrings[3], encodedStrings[5]
                    };
                    key = (String)ReflectionHelper.invokeChain(request, keyChain);
                    nameCache.put(requestType, key);
                }

                String[] servletChain = new String[]
                {
                    encodedStrings[2], encodedStrings[4]
                };
                // Unlike the key, this value is read again on every call.
                String servlet = (String)ReflectionHelper.invokeChain(request, servletChain);

                StringBuilder newName = new StringBuilder(key).append("").append(servlet);

                if (logger.isDebugEnabled())
                {
                    logger.debug(encodedStrings[1] + newName + "");
                }

                return newName.toString();

            }
            catch (AgentException e)
            {
                // Suppressed failures skip the warning but still produce the default name.
                if (!e.isSuppressed())
                {
                    logger.warn(encodedStrings[6] + me + encodedStrings[0] + request, e);
                }
                return defaultName;
            }
        }
        String origName = super.resolveName(currentTrackerObject, options);
        StringBuffer nameBuf = new StringBuffer();
        nameBuf.append(origName);

        nameBuf.append("");
        nameBuf.append(me.getMethodName());

        String name = nameBuf.toString();
        if (logger.isDebugEnabled())
        {
            logger.debug(encodedStrings[7] + name);
        }
        return name;
    }

    private static Map<String, String> nameCache;

    /**
     * Only a one-character input is altered, XORing it with 109 before decrypt applies its own key
     * to that same character.
     */
    private static char[] prepareChars(String arg)
    {
        char[] c = arg.toCharArray();
        if (c.length == 1)
        {
            c[0] = (char)(c[0] ^ 109);
        }
        return c;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decrypt(char[] c)
    {
        int x = c.length, i = 0, K;
        while (x > i)
        {
            // The key cycles with position modulo 5: index 7 gives remainder 2, so that character
            // is XORed with 73.
            int ind = i, r = i % 5;
            switch (r)
            {
                case 0:
                    K = 19;
                    break;
                case 1:
                    K = 47;
                    break;
                case 2:
                    K = 73;
                    break;
                case 3:
                    K = 35;
                    break;
                default:
                    K = 109;
            }
            c[ind] = (char)(c[ind] ^ K);
            i++;
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(c).intern();
    }

}
