/*
 * Keeps per-connection ExitCallStats in a bounded cache that is keyed by the Connection object
 * itself. The two record methods look up a connection's stats and create them on first sight with
 * the given tmsign, so a caller may start with either one. recordElapsed then adds time to the
 * stats and recordStatement counts one metric under its namespace. getState reads the entry,
 * removeConnection drops it, and dumpConnections writes every entry to the debug log.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import org.apache.log4j.Logger;

import java.sql.Connection;

public class ConnectionRegistry {

    private static final Logger log = Logger.getLogger(xorStr(xorStr("")));
    /**
     * The IDENTITY_COMPARISONS option asks the map to match keys by reference, so two distinct
     * Connection objects that are equal() still get separate entries.
     */
    private BoundedCache<Connection, ExitCallStats> connectionStates = new BoundedCache<Connection, ExitCallStats>(
            ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
    private static final String strings[] = {xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr(""))};

    public void recordElapsed(Connection connection, String tmsign, long time) {
        ExitCallStats state = connectionStates.get(connection);
        if (state == null) {
            state = new ExitCallStats(tmsign);
            // The message is built only when debug is on, so a new entry costs no string work
            // otherwise.
            if (log.isDebugEnabled()) {
                StringBuilder stringBuilder = new StringBuilder(strings[4]);
                stringBuilder.append(connection).append("");
                log.debug(stringBuilder.toString());
            }

            connectionStates.put(connection, state);
        }
        // This runs whether the stats are new or already cached, so the first call's time is also
        // counted.
        state.addDuration(time);
    }

    public void recordStatement(Connection connection, String tmsign, String metric, String namespace) {
        ExitCallStats state = connectionStates.get(connection);
        if (state == null) {
            state = new ExitCallStats(tmsign);
            if (log.isDebugEnabled()) {
                StringBuilder stringBuilder = new StringBuilder(strings[5]);
                stringBuilder.append(connection).append(strings[6]).append(metric).append("");
                log.debug(stringBuilder.toString());
            }
            connectionStates.put(connection, state);
        }
        // The metric is counted against the stats whether they were just created or found in the
        // cache.
        state.increment(metric, namespace);
    }

    public ExitCallStats getState(Connection connection) {
        // Returns null for a connection that was never recorded or has been removed.
        return connectionStates.get(connection);
    }

    public void removeConnection(Connection connection) {
        connectionStates.remove(connection);
    }

    public void dumpConnections() {
        int traceFlag = JdbcExitPointInterceptor.traceFlag;
        if (log.isDebugEnabled()) {
            log.debug(strings[3]);
            for (Connection connection : connectionStates.keySet()) {
                log.debug(strings[1] + connection);
                log.debug(strings[2] + connectionStates.get(connection).getDuration());
                log.debug(strings[0] + connectionStates.get(connection).getEntryNames());
                // When the shared traceFlag is nonzero the loop stops after the first connection,
                // so only one entry is logged.
                if (traceFlag != 0) {
                    break;
                }
            }
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorStr(String input) {
        // Only a one-character input is changed here, by XOR with a fixed value; any other length
        // passes through as is.
        char[] characters = input.toCharArray();
        if (characters.length == 1) {
            characters[0] ^= 69;
        }
        return characters;
    }

    // Second step of decoding an obfuscated string constant.
    private static String xorStr(char characters[]) {
        String retVal;
        char key[] = new char[]{5, 89, 62, 78, 69};
        // Each character is XORed with the five-entry key, which repeats by index modulo 5; for
        // example, index 7 uses key[2].
        for (int ii = 0, n = characters.length; ii < n; ++ii) {
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
