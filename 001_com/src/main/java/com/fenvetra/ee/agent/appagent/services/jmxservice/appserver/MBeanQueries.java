/*
 * Answers MBean name queries for an MBeanServer. A non-null query in the target domain is replaced
 * by one fixed pattern, which is built once and kept in a static field; every other query is
 * passed through unchanged. The string constants are produced at class load by toCharArray and
 * buildString.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * This class contains the MBean query parameters (filters)
 */
class MBeanQueries
{
    private static final Logger log = Logger.getLogger(buildString(toCharArray("")));

    private final static String decodedStrings[] = {
            buildString(toCharArray("")),
            buildString(toCharArray("")),
    };

    public static final String targetDomain = buildString(toCharArray(""));
    public final static String queryPattern = buildString(toCharArray(""));

    /**
     * Built lazily from queryPattern on the first matching query; if the pattern fails to parse,
     * it stays null and is tried again on the next call.
     */
    private static ObjectName cachedQueryName;

    // Any failure is logged and answered with an empty set instead of being thrown to the caller
    static Set<ObjectName> queryServerNames(ObjectName query, QueryExp clause, MBeanServer server)
    {
        try
        {
            if (query == null || !query.getDomain().equals(targetDomain))
            {
                return server.queryNames(query, clause);
            }

            if (cachedQueryName == null)
            {
                cachedQueryName = new ObjectName(queryPattern);
            }

            // The caller's query and clause are both dropped here; only the cached pattern is
            // sent, with no filter.
            return server.queryNames(cachedQueryName, null);
        } catch (Throwable e)
        {
            log.error(decodedStrings[1] + query + decodedStrings[0], e);
            return Collections.emptySet();
        }
    }

    private static char[] toCharArray(String s)
    {
        char[] cc = s.toCharArray();
        // Only one-character input gets this extra XOR on its first char; longer input passes to
        // buildString unchanged.
        if (cc.length == 1) cc[0] ^= 0x35;
        return cc;
    }

    /**
     * Method used for decoding the string.
     */
    private static String buildString(char c[])
    {
        // Rewrites the array in place, XORing each char with a key chosen by its index mod 5, then
        // interns the result so equal results share one instance.
        for (int i = 0, len = c.length; i < len; i++)
        {
            //decoding
            c[i] = (char) (c[i] ^ ((i % 5) == 0 ? 1 : (i % 5) == 1 ? 41 : (i % 5) == 2 ? 70 : (i % 5) == 3 ? 60 : 53));
        }
        return new String(c).intern();
    }

}
