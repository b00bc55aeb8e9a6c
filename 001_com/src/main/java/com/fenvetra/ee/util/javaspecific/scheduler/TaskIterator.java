/*
 * Exposes the owning queue's delayed tasks as Runnables by passing every call to one iterator over
 * that queue's backing delay queue, taken at construction.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import java.util.Iterator;

class TaskIterator implements Iterator<Runnable> {
    private Iterator<DelayedTask> delegate;

    final DelayTaskQueue owner;

    TaskIterator(DelayTaskQueue owner) {
        this.owner = owner;        
        delegate = DelayTaskQueue.getDelayQueue(this.owner).iterator();
    }

    public boolean hasNext() {
        return delegate.hasNext();
    }

    public Runnable next() {
        return delegate.next();
    }

    public void remove() {
        delegate.remove();
    }
}
