/*
 * Weak reference to a map key, registered with its ReferenceMap's queue so the entry is enqueued
 * once the key is collected; it also holds the owning map and a WeakKey.
 */
package com.fenvetra.ee.agent.util;

import java.lang.ref.WeakReference;

class WeakEntry extends WeakReference {
	final ReferenceMap owner;

	WeakKey entry;

	WeakEntry(ReferenceMap map, Object key, WeakKey entry) {
		super(key, map.referenceQueue);
		this.owner = map;
		this.entry = entry;
	}

}
