/*
 * Observer that, when notified with an Integer, makes that number the size limit of the cache map
 * it was given.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.Observable;
import java.util.Observer;

class BoundedCollectionObserver
implements Observer {
    private final TrackedConcurrentMap<String, String[]> boundedCache;

    public BoundedCollectionObserver(TrackedConcurrentMap<String, String[]> boundedCache) {
        this.boundedCache = boundedCache;
    }

    public void update(Observable o, Object arg) {
        if (arg instanceof Integer && this.boundedCache != null) {
            ((Boundable)this.boundedCache).setLimit(((Integer)arg).intValue());
        }
    }
}
