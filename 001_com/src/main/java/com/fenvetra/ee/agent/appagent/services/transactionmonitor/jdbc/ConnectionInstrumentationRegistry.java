/*
 * Keeps a process-wide set of Connection implementation classes in a bounded cache map compared by
 * identity, with one shared marker object as every value. Registering a class not yet present
 * stores it, logs it and then clears the ConnectionCache. isConnectionInstrumented and the
 * ClassFilter check isAccepted both just test key presence in that same map. All state is static
 * and getInstance returns the one instance made at class load, so clear() on it empties the set
 * for every caller.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ClassFilter;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.util.concurrent.ConcurrentMap;

/**
 * Used to keep track of which classes we have instrumented for the
 * {@link Connection} interface.
 */
public class ConnectionInstrumentationRegistry implements ClassFilter {

    private static AgentLogger logger;
    private static ConnectionInstrumentationRegistry instance;
    /**
     * The single value stored under every key; only whether a key is present carries meaning.
     */
    private static Object marker;
    /**
     * IDENTITY_COMPARISONS makes lookups compare Class objects by reference, so equally named
     * classes from different class loaders are separate entries.
     */
    private static ConcurrentMap<Class<? extends Connection>, Object> instrumentedClasses;
    private static final String[] strings;
    
    static {
        final String[] strings2 = { null, null };
        String temp2 = "";
        strings2[0] = decode(temp2.toCharArray());
        temp2 = "";
        strings2[1] = decode(temp2.toCharArray());
        strings = strings2;
        // Reads strings[1], so the strings array must be assigned before the logger is built.
        logger = new LoggerAdapter(Logger.getLogger(ConnectionInstrumentationRegistry.strings[1]));
        instance = new ConnectionInstrumentationRegistry();
        ConnectionInstrumentationRegistry.marker = new Object();
        ConnectionInstrumentationRegistry.instrumentedClasses = new BoundedCache<>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
    }
    
    /**
     * Replaces the static logger used by every caller, not just one instance.
     */
    public static void setLogger(final AgentLogger logger) {
        ConnectionInstrumentationRegistry.logger = logger;
    }

    public static ConnectionInstrumentationRegistry getInstance() {
        return ConnectionInstrumentationRegistry.instance;
    }

    public void clear() {
        ConnectionInstrumentationRegistry.instrumentedClasses.clear();
    }

    public void registerConnectionClass(final Class<? extends Connection> clazz) {
        // Two threads registering the same class at once may both pass this check; putIfAbsent
        // still keeps one entry, but the log line and cache clear then run once per thread.
        if (!ConnectionInstrumentationRegistry.instrumentedClasses.containsKey(clazz)) {
            ConnectionInstrumentationRegistry.instrumentedClasses.putIfAbsent(clazz, ConnectionInstrumentationRegistry.marker);
            ConnectionInstrumentationRegistry.logger.info(ConnectionInstrumentationRegistry.strings[0] + clazz + "");
            // Clearing runs only on the path that adds a class, so registering a known class again
            // leaves the ConnectionCache alone.
            ConnectionCache.getInstance().clearCache();
        }
    }

    public boolean isConnectionInstrumented(final Class<? extends Connection> clazz) {
        return this.isAccepted(clazz);
    }

    public boolean isAccepted(final Class clazz) {
        return ConnectionInstrumentationRegistry.instrumentedClasses.containsKey(clazz);
    }

    // XORs each character with a repeating five-value key.
    private static String decode(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char)((i % 5 == 0) ? 68 : ((i % 5 == 1) ? 86 : ((i % 5 == 2) ? 59 : ((i % 5 == 3) ? 127 : 97))));
        }
        // The input array is changed in place; the result is interned, so equal decoded texts
        // share one String.
        return new String(array).intern();
    }
}
