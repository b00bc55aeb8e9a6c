/*
 * Keeps a bounded map from string ids to transaction contexts, so that a context can be found
 * again by an id that travels with a call. getId, keyOf and buildKey register a context under a
 * fresh UUID or under its instrumentation id. hasEntry and store move an existing context to an id
 * received from elsewhere, lookup reads the map, and isTracked removes a context's entry if it
 * still maps to that same context. The current context comes from the TransactionMonitorService8
 * singleton, and Configuration2.dualKeyMode decides whether a context with an instrumentation id
 * is also keyed by its generated or correlation id.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.util.UuidGenerator;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class CorrelationStore implements CorrelationRegistry {

    /**
     * Keys are instrumentation ids or correlation ids, depending on how each context was
     * registered, so one context can sit under one or two keys at once.
     */
    private final TrackedConcurrentMap<String, TransactionContext> cache;

    private static Logger LOG;

    private static final String[] labels;

    static {
        // Built once at class load: labels[1] and labels[2] name the bounded map, and the other
        // entries are text pieces for the log messages below.
        labels = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }

    public CorrelationStore() {
        // Bounded cache mapping correlation ids to transaction contexts.
        final int corrIdCacheMaxEntries = 1024;
        final int bigUploadCacheMaxSize = 10 * 1000;
        // The map is created with the two limits above and the two labels; how it enforces them is
        // up to BoundedMap2.
        this.cache = new BoundedMap2<String, TransactionContext>(corrIdCacheMaxEntries,
                bigUploadCacheMaxSize, labels[1], labels[2]);        
    }
    
    @Override
    public void onStart() {
    	// Clearing on start means lookup can only return contexts registered since the last start.
    	cache.clear();
    }
    
    @Override
    public void onStop() {
    }


    /**
     * Gives priority to the instrumentation id, then to an existing correlation id; only when both
     * are missing does it register the context under a new UUID. It stores that id on the context,
     * so later calls return it without registering again. Returns null when there is no current
     * context.
     */
    public String getId() {
        TransactionContext tc = TransactionMonitorService8.getInstance().getCurrentContext();
        if (tc == null)
            return null;
        if (tc.getInstrumentationId() != null)
            return tc.getInstrumentationId();

        String id = tc.getCorrelationId();
        if (id==null) {
            id = keyOf(tc);
            tc.setCorrelationId(id);
        }
        return id;
    }

    public String keyOf(TransactionContext tc) {
        String uuid = generateId();
        String wsspInstr = tc.getInstrumentationId();
        if (wsspInstr != null) {
            cache.put(wsspInstr, tc);
            if (Configuration2.dualKeyMode != 0)
                cache.put(uuid, tc);
        } else {
            cache.put(uuid, tc);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(labels[9] + tc + labels[10] + uuid);
        }
        return uuid;
    }

    /**
     * Adopts an incoming correlation id for the current context and returns true. It returns false
     * without changes for a null id, for no current context, or for a context that has an
     * instrumentation id; that last case is logged as a warning with the entry point name.
     */
    public boolean hasEntry(String correlationId) {
        if (correlationId == null) {
            return false;
        }

        TransactionContext tc = TransactionMonitorService8.getInstance().getCurrentContext();
        if (tc == null) {
            return false;
        }
        if (tc.getInstrumentationId() != null) {
            LOG.warn(labels[0] + tc.getEntryPoint().getName() + "");
            return false;
        } else {
            // store must run before setCorrelationId, because it needs the context's old id to
            // remove the old entry.
            store(tc.getCorrelationId(), correlationId, tc);
            tc.setCorrelationId(correlationId);
            return true;
        }
    }

    /**
     * Removes the old entries first, so the context is not left under a stale id, then puts it
     * under the new keys. A null oldId skips the removal.
     */
    public void store(String oldId, String id, TransactionContext tc) {
        // When dualKeyMode is nonzero, a context with an instrumentation id is keyed under both
        // that id and the correlation id.
        final boolean singleKey = Configuration2.dualKeyMode != 0;

        // Remove the old references first
        String wsspInstr = tc.getInstrumentationId();
        if (oldId != null) {
            if (wsspInstr != null) {
                cache.remove(wsspInstr);
                if (singleKey)
                    cache.remove(oldId);
            } else {
                cache.remove(oldId);
            }
        }

        if (wsspInstr != null) {
            cache.put(wsspInstr, tc);

            if (singleKey)
                cache.put(id, tc);
        } else {
            cache.put(id, tc);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(labels[7] + oldId + labels[8] + id + "");
        }
    }

    public TransactionContext lookup(String key) {
        return cache.get(key);
    }

    /**
     * Uses the current context and a proposed id, which buildKey may replace.
     */
    public String resolveCorrelationWithId(String defaultId) {
        return buildKey(TransactionMonitorService8.getInstance().getCurrentContext(), defaultId);
    }

    /**
     * Passes no id, so buildKey generates one unless the caller's context already has one.
     */
    public String resolveCorrelationFor(TransactionContext tc) {
        return buildKey(tc, null);
    }

    /**
     * The child handler's correlation id takes priority over the passed id. Example: if the child
     * context has id A and B is passed, A is returned and set on the target. Otherwise the passed
     * id is used, or a new UUID if none was passed, and the target is registered under it.
     */
    public String buildKey(TransactionContext targetContext, String correlationId) {
        final boolean singleKey = Configuration2.dualKeyMode != 0;
        TransactionContext callerContext = TransactionMonitorService8.getInstance().getHandle().getChildHandler();

        boolean callerHasId = callerContext != null && callerContext.getCorrelationId() != null;
        if (callerHasId) {
            correlationId = callerContext.getCorrelationId();
            if (LOG.isDebugEnabled()) {
                LOG.debug(labels[6] + targetContext + labels[5] + correlationId);
                // with the mode flag set, the registration below still runs
                callerHasId = !singleKey;
            }
        }

        if (!callerHasId) {
            String targetInstrumentationId = targetContext != null ? targetContext.getInstrumentationId() : null;
            if (correlationId == null)
                correlationId = generateId();

            // With a null target an id is still generated and returned, but nothing is put in the
            // map.
            if (targetContext != null) {
                if (targetInstrumentationId == null) {
                    cache.put(correlationId, targetContext);
                    if (singleKey)
                        cache.put(targetInstrumentationId, targetContext);
                } else {
                    cache.put(targetInstrumentationId, targetContext);
                }
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(labels[4] + targetContext + labels[3] + correlationId);
            }
        }

        if (targetContext != null) targetContext.setCorrelationId(correlationId);
        return correlationId;
    }


    private String generateId() {
        return UuidGenerator.generate();
    }

    /**
     * Looks up the context by its instrumentation id if it has one, otherwise by its correlation
     * id. If the stored context equals tc, the entry is removed and true is returned, so a second
     * call returns false. A context with no correlation id gives false without any lookup.
     */
    public boolean isTracked(TransactionContext tc) {
        if (tc == null) return false;
        String scId = tc.getCorrelationId();
        if (scId == null) return false;
        String wsspInstr = tc.getInstrumentationId();
        TransactionContext t = null;
        if (wsspInstr == null) {
            t = cache.get(scId);
        } else {
            t = cache.get(wsspInstr);
        }
        if (tc.equals(t)) {
            if (wsspInstr == null) {
                cache.remove(scId);
                if (Configuration2.dualKeyMode != 0)
                    cache.remove(wsspInstr);
            } else
                cache.remove(wsspInstr);
            if (LOG.isDebugEnabled()) {
                LOG.debug(labels[11] + tc);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * XORs each char in place with one of five fixed keys chosen by i % 5, then returns the
     * interned string. Empty input yields an empty string.
     */
    private static String decodeString(char[] input) {
        int inputLength = (input = input).length;
        for (int i = 0; inputLength > i; i++) {
            char ch = input[i];
            int keys;
            switch (i % 5) {
                case 0:
                    keys = 82;
                    break;
                case 1:
                    keys = 75;
                    break;
                case 2:
                    keys = 61;
                    break;
                case 3:
                    keys = 20;
                    break;
                default:
                    keys = 3;
            }
            input[i] = (char)(ch ^ keys);
        }
        return new String(input).intern();
    }

    /**
     * Only a one-char input is changed before decodeString, by XOR with 3; longer inputs pass
     * through as they are.
     */
    private static char[] decodeChars(String input) {
        char[] result = input.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 3);
        }
        return result;
    }

    @Override
    public TransactionKey recorderFor(TransactionContext tc) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void storeRecord(TransactionKey recorder, String id, TransactionContext tc) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void register(TransactionInfo ti, TransactionContext tc) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TransactionContext find(TransactionInfo ti) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TransactionKey getRecorder() {
        throw new UnsupportedOperationException();
    }
	
}
