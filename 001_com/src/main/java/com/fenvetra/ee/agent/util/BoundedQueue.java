/*
 * Bounds a ConcurrentLinkedQueue. offer asks the BoundsEnforcer first and returns false when the
 * element does not fit. poll, remove and clear keep the SizeCounter in step, so getCount, which
 * the enforcer reads, is a single atomic read.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A concurrent queue that takes no element past its limit. It counts its elements as they are offered, polled and
 * removed, since the size of a ConcurrentLinkedQueue is found by walking it.
 */
public class BoundedQueue<E> extends ConcurrentLinkedQueue<E> implements Boundable {
    private static final long serialVersionUID = 1L;
    /**
     * Changes made other than through offer, poll or remove are not counted.
     */
    private final SizeCounter size = new SizeCounter();
    private final BoundsEnforcer bounds;

    public BoundedQueue(int limit, BoundsPolicy policy, String name, String description) {
        bounds = new BoundsEnforcer(this, limit, policy, name, description);
    }

    public BoundedQueue(int limit, String name, String description) {
        this(limit, BoundedCollectionDefaults.DEFAULT_POLICY, name, description);
    }

    @Override
    public boolean offer(E e) {
        // Example: with limit 3 and three elements, canAdd(1) sees 4 > 3 and offer returns false
        // without touching the queue. The counter rises only after the element is really in.
        if (!bounds.canAdd(1) || !super.offer(e)) {
            return false;
        }
        size.incrementAndGet();
        return true;
    }

    @Override
    public E poll() {
        E e = super.poll();
        // Null means the queue was empty, so the counter must not drop.
        if (e != null) {
            size.decrementAndGet();
        }
        return e;
    }

    @Override
    public boolean remove(Object o) {
        if (!super.remove(o)) {
            return false;
        }
        size.decrementAndGet();
        return true;
    }

    @Override
    public void clear() {
        // Empties the queue through poll one element at a time, so the counter falls with each
        // element taken.
        while (poll() != null) {
        }
    }

    public SizeCounter getSizeCounter() {
        return size;
    }

    public int getCount() {
        return size.get();
    }

    public void setLimit(int limit) {
        bounds.setLimit(limit);
    }

    public BoundsHandle getBounds() {
        return bounds;
    }

    /**
     * The number of elements in the queue.
     */
    public static final class SizeCounter extends AtomicInteger {
        private static final long serialVersionUID = 1L;

        /**
         * Example: with 5 elements, isAtLeast(5) is true and isAtLeast(6) is false.
         */
        public boolean isAtLeast(int count) {
            return get() >= count;
        }
    }
}
