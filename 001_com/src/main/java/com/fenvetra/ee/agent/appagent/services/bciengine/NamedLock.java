package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock with a name; {@link #acquire()} gives up after a while instead of blocking forever.
 */
public class NamedLock extends ReentrantLock {
    private static final long ACQUIRE_TIMEOUT_SECONDS = 30;
    private final String name;

    public NamedLock(String name) {
        this.name = name;
    }

    public void acquire() throws InstrumentationException {
        try {
            if (tryLock(ACQUIRE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new InstrumentationException(this);
    }

    public void release() {
        unlock();
    }

    @Override
    public String toString() {
        return name;
    }
}
