/*
 * Each step delegates to the current group's iterator and moves to the next group's iterator once
 * the current one runs out. Groups with no entries are skipped, so _entries is either non-empty or
 * null. next returns null instead of throwing once every group is exhausted.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store;

import java.util.Collection;
import java.util.Iterator;

/**
 * Projects an {@link Iterator} of all {@link MethodEntry} objects for a {@link MethodGroupStore} for all
 * the {@code MethodGroupStore}s stored in iterable collection.
 *
 */
class MethodEntryIterator implements Iterator<MethodEntry> {

	final private Iterator<MethodGroupStore> _stores;

	private Iterator<MethodEntry> _entries;

	MethodEntryIterator(Collection<MethodGroupStore> stores) {
		_stores = stores.iterator();
		_entries = advanceToNextIterator();
	}

	public boolean hasNext() {
		if (_entries != null) {
			return _entries.hasNext();
		} else {
			return false;
		}
	}

	public MethodEntry next() {
		MethodEntry res = null;

		if (_entries != null) {
			res = _entries.next();

			if (!_entries.hasNext()) {
				_entries = advanceToNextIterator();
			}
		}

		return res;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	private Iterator<MethodEntry> advanceToNextIterator() {
		Iterator<MethodEntry> res;

		// Skips groups whose entry collection is empty and returns null when no groups remain.
		do {
			res = null;
			if (_stores.hasNext()) {
				res = _stores.next().getEntries().iterator();
			}
		} while ((res != null) && !res.hasNext());

		return res;
	}

}
