/*
 * Keeps a shared, bounded stack of CallElement objects for reuse: acquire takes the last pooled
 * element or creates one when empty, release resets an element, passes any resolved call to
 * ResolvedCallPool and pushes it unless 10000 are held, and clearPool empties it, all under the
 * list's lock.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;

/**
 * Static pool of reusable call elements.
 */
public class CallElementPool {

	public final static ArrayList<CallElement> pool = new ArrayList<CallElement>();
	// upper bound on the number of pooled elements
	private static final int MAX_POOL_SIZE = 10000;

	public static CallElement acquire() {
		synchronized (pool) {
			int size = pool.size();
			return size == 0 ? new CallElement() : CollectionUtils2.removeAt(pool, size - 1);
		}
	}

	public static void release(CallElement call) {
		synchronized (pool) {
			if (pool.size() < MAX_POOL_SIZE) {
				call.reset();
				if (call.getResolvedCall() != null) {
					ResolvedCallPool.releaseCall(call.getResolvedCall());
				}
				pool.add(call);
			}
		}
	}

	public static void clearPool() {
		synchronized (pool) {
			pool.clear();
		}
	}
}
