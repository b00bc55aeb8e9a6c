/*
 * Keeps the entries of one class, keyed by method name. discoverMethod finds or creates an entry
 * and advances its discovery. A retry request on an entry that has not retried replaces it with a
 * fresh one. applyEntries registers each ready entry with HotspotDirectory and the snapshot
 * service and counts the refusals. ensureEntry creates entries that are already applied, for
 * HotspotStore.registerMethod. The logger name and log text are built by the two xor helpers when
 * the class is initialized.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store;

import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotService;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.concurrent.ConcurrentMap;

class MethodGroupStore {

    /**
     * MESSAGES[2] starts the debug line, and MESSAGES[1] or MESSAGES[0] ends it, depending on
     * retry mode.
     */
    private static final String[] MESSAGES = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final Logger LOG = Logger.getLogger(xorToString(toXorChars("")));
    private final ConcurrentMap<String, MethodEntry> entries = new TrackedConcurrentMap<String, MethodEntry>(32);
    private final String className;
    private final HotspotSnapshotManager callback;

    MethodGroupStore(String className, HotspotSnapshotManager callback) {
        this.className = className;
        this.callback = callback;
    }

    HotspotStore.DiscoveryStatus discoverMethod(String method, boolean forceDiscovery, boolean retry) {

        MethodEntry entry = entries.get(method);
        
        if ((entry != null) && (retry && !entry.isRetry())) {
        	// The replacement starts with a zero count and applied false, so a retry request runs
        	// discovery again from the beginning.
        	entries.remove(method);
        	entry = null;
        }
        if (entry == null) {
            entries.putIfAbsent(method, new MethodEntry(className, method, callback));
            entry = entries.get(method);
        }

        return entry.discover(forceDiscovery, retry);
    }

    MethodEntry getEntry(String method) {
        return entries.get(method);
    }

    int applyEntries(HotspotSnapshotService hotspotService) {

        int failedCount = 0;

        int generation = HotspotStore.generation;
        // Ready means discovered up to threadLimit and not yet applied; other entries are passed
        // over.
        for (MethodEntry entry : entries.values()) {

            if (entry.isReadyToApply()) {

                String methodName = entry.getMethodName();
                boolean retryMode = entry.isRetry();
                
                // Push the entry and its signatures to HotspotDirectory
                entry.register(retryMode);

                // Register intercept call
                boolean success = hotspotService.registerMethod(className, methodName,
                        retryMode, entry.isTrivial() ? "" : "");

                if (LOG.isDebugEnabled() && success) {
                    LOG.debug(MESSAGES[2] + className + "" + methodName
                            + (retryMode ? MESSAGES[1] : MESSAGES[0]));
                }

                // A false result from the service counts as one failure, and HotspotStore.applyAll
                // adds up these counts.
                if (!success) {
                    failedCount++;
                }
            }

            if (generation != 0) {
                break;
            }
        }

        return failedCount;
    }

    MethodEntry ensureEntry(String name) {
        // If an entry already exists, it is returned unchanged whatever its applied flag.
        entries.putIfAbsent(name, new MethodEntry(className, name, true, callback));
        return entries.get(name);
    }

	public Collection<MethodEntry> getEntries() {
		return entries.values();
	}
	
    /**
     * Flips the low bit only for one-character strings; other lengths are passed through as they
     * are.
     */
    private static char[] toXorChars(String raw) {
    	char[] chars = raw.toCharArray();
        if (chars.length == 1) {
        	chars[0] ^= 1;
        }
        return chars;
    }

    /**
     * Same in-place repeating-key XOR as HotspotStore's helper, but with a different key; the
     * result is interned.
     */
    private static String xorToString(char[] raw) {
    	for (int i = 0, m = raw.length; i < m; ++i) {
    		raw[i] ^= (char)(i % 5 == 0 ? 0x33 : (i % 5 == 1 ? 0x17 : (i % 5 == 2 ? 0x12 : (i % 5 == 3 ? 0x01 : 0x01))));
    	}
        return new String(raw).intern();
    }
}
