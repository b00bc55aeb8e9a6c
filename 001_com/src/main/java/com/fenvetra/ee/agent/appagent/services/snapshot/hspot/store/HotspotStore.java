/*
 * Tracks hotspot methods per class as they move from discovery to applied interceptors, and maps
 * integer ids to their entries. discover and checkStatus route through discoverInternal to a
 * MethodGroupStore, which is created on first use for each class name. applyAll asks every group
 * to apply its ready entries and adds up the failures. addPending queues entries and flushPending
 * hands them to the service. registerMethod files entries in a two-level array keyed by id. The
 * static generation field is shared with MethodEntry and MethodGroupStore, and its loops stop
 * after one element while it is non-zero.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotService;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.agent.util.LimitedStringSet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HotspotStore {

	// Where a method stands on its way from first sight as a hotspot to an applied interceptor
	public enum DiscoveryStatus {
		DISCOVERING, JUST_DISCOVERED, ALREADY_DISCOVERED, APPLIED;

		// counted by the collector: the method is still being discovered or has just reached the threshold
		public boolean isNewDiscovery() {
			return this == DISCOVERING || this == JUST_DISCOVERED;
		}
	}

	/**
	 * Two-level id table of 64 lazily allocated buckets of 16384 slots, so ids 0 to 1,048,575 fit.
	 */
	private static final int TOP_LEVEL_SIZE = 64;
	private static final int SHIFT_BITS = 14;
	private static final int BUCKET_SIZE = 1 << SHIFT_BITS;
	private static final int BUCKET_MASK = BUCKET_SIZE - 1;
	private static final int MAX_ID = TOP_LEVEL_SIZE * BUCKET_SIZE;

	/**
	 * Labels passed to the two limited sets below: index 2 is shared, and indexes 1 and 0 tell the
	 * discovered and pending sets apart.
	 */
	private static final String[] SET_LABELS = {
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray())
	};

	/**
	 * Class name to its group; putIfAbsent followed by get makes concurrent callers end up with
	 * the same group.
	 */
	private final ConcurrentHashMap<String, MethodGroupStore> classes = new TrackedConcurrentMap<String, MethodGroupStore>(2048);
	/**
	 * Second-level arrays are created by registerMethod the first time an id falls in their
	 * bucket.
	 */
	private final MethodEntry[][] buckets = new MethodEntry[TOP_LEVEL_SIZE][];
	/**
	 * Largest index filed by registerMethod, or -1 while nothing has been filed.
	 */
	private int maxId = -1;

	/**
	 * Entries already handed over by flushPending; addPending checks this set so a method is not
	 * queued twice.
	 */
	private final Set<MethodEntry> discovered = Collections.synchronizedSet(new LimitedStringSet<MethodEntry>(500, SET_LABELS[2], SET_LABELS[1]));
	private final Set<MethodEntry> pending = Collections.synchronizedSet(new LimitedStringSet<MethodEntry>(500, SET_LABELS[2], SET_LABELS[0]));
	private final HotspotSnapshotManager callback;

	// Shared flag read by the entries and loops of this package
	public static int generation;

	public HotspotStore(HotspotSnapshotManager callback) {
		this.callback = callback;
		int gen = generation;

		// Bump the generation when the BCI engine flag is set
		if (BciEngineState.deferred) {
			++gen;
			generation = gen;
		}
	}

	/**
	 * The generation value is read once before the loop; a non-zero value ends it after the first
	 * registration, while addAll still moves every pending entry into discovered.
	 */
	public void flushPending(HotspotSnapshotService hotspotService) {
		int gen = generation;

		// Hand each pending entry to the service
		for (MethodEntry entry : pending) {
			hotspotService.registerInterceptor(entry.className, entry.methodName);

			if (gen != 0) {
				break;
			}
		}

		// Move pending entries to the discovered set
		discovered.addAll(pending);
		pending.clear();
	}

	public void addPending(String className, String methodName) {
		// A fresh entry is built on every call, so the constructor's HotspotDirectory lookups run
		// even for duplicates. Equality compares class, method and retry, and a new entry's retry
		// is false, so it only matches discovered entries that have retry false.
		MethodEntry entry = new MethodEntry(className, methodName, callback);
		if (!discovered.contains(entry)) {
			pending.add(entry);
		}
	}

	public HotspotStore.DiscoveryStatus checkStatus(String className, String methodName) {
		// With forceDiscovery false, MethodEntry.discover still counts one more sighting and
		// registers with HotspotDirectory on each call.
		return discoverInternal(className, methodName, false, false);
	}

	public HotspotStore.DiscoveryStatus discover(String className, String methodName, boolean fastTrack) {
		// fastTrack is passed as the retry flag, which makes MethodGroupStore replace an entry
		// that has not retried yet.
		return discoverInternal(className, methodName, true, fastTrack);
	}

	private HotspotStore.DiscoveryStatus discoverInternal(String className, String methodName, boolean forceDiscovery, boolean retry) {

		MethodGroupStore classStore = classes.get(className);

		if (classStore == null) {
			// A concurrent caller may insert first; its group is the one kept and read back by the
			// following get.
			classes.putIfAbsent(className, new MethodGroupStore(className, callback));
			classStore = classes.get(className);
		}

		return classStore.discoverMethod(methodName, forceDiscovery, retry);
	}

	public int applyAll(HotspotSnapshotService hotspotService) {
		int gen = generation;
		int totalFailed = 0;
		for (MethodGroupStore classStore : classes.values()) {
			totalFailed += classStore.applyEntries(hotspotService);

			if (gen != 0) {
				break;
			}
		}

		return totalFailed;
	}

	public boolean registerMethod(int remappedId, String className, String methodName) {

		// Two's-complement negation: remappedId -20000 gives idx 20000, which is bucket 20000 >>
		// 14 = 1, slot 20000 & 16383 = 3616.
		int idx = ~remappedId + 1;

		// Skip early if method exceeds the HotspotStore storage
		if (idx >= MAX_ID) {
			return false;
		}

		int bucketIdx = idx >> SHIFT_BITS;
		int arrayIdx = idx & BUCKET_MASK;

		MethodEntry[] bucket = buckets[bucketIdx];
		if (bucket == null) {
			bucket = new MethodEntry[BUCKET_SIZE];
			buckets[bucketIdx] = bucket;
		}

		// Reuse the known entry or create one
		MethodEntry entry;
		MethodEntry currEntry = findEntry(className, methodName);
		if (currEntry == null) {
			MethodGroupStore classStore = classes.get(className);
			if (classStore == null) {
				classes.putIfAbsent(className, new MethodGroupStore(className, callback));
				classStore = classes.get(className);
			}
			// ensureEntry builds new entries with applied already true, so methods that arrive
			// only through this path are never counted by discovery.
			entry = classStore.ensureEntry(methodName);
			entry.addLine(idx);

			int exceedLimit = generation;
			if (exceedLimit != 0) {
				entry.markApplied();
				// Adding the same index again leaves the lines map unchanged, since the index is
				// both key and value.
				entry.addLine(idx);
			}

		} else {
			entry = currEntry;
			entry.markApplied();
			entry.addLine(idx);
		}

		// If the same id is registered again, the slot is overwritten with the latest entry.
		bucket[arrayIdx] = entry;
		maxId = Math.max(idx, maxId);

		return true;
	}

	public int getMaxId() {
		return maxId;
	}

	public MethodEntry findEntry(String className, String methodName) {

		MethodGroupStore classStore = classes.get(className);
		return (classStore != null) ? classStore.getEntry(methodName) : null;
	}

	/**
	 * idx must be in 0 to MAX_ID - 1; a bucket index above 63 or a negative idx throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MethodEntry getEntryById(int idx) {
		MethodEntry[] topLevelEntry = buckets[idx >> SHIFT_BITS];
		return (topLevelEntry != null) ? topLevelEntry[idx & BUCKET_MASK] : null;
	}

	public Iterator<MethodEntry> iterateEntries() {
		return new MethodEntryIterator(classes.values());
	}

    /**
     * XORs the array in place with a five-character repeating key and returns the interned result.
     */
    private static String xorToString(char[] raw) {
    	for (int i = 0, m = raw.length; i < m; ++i) {
    		raw[i] ^= (char)(i % 5 == 0 ? 0x6E : (i % 5 == 1 ? 0x4E : (i % 5 == 2 ? 0x54 : (i % 5 == 3 ? 0x60 : 0x5F))));
    	}
        return new String(raw).intern();
    }	
}
