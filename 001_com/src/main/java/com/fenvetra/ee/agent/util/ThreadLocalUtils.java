package com.fenvetra.ee.agent.util;

import org.apache.log4j.Logger;

/**
 * Thread-local housekeeping for threads handed to a new task: the value a thread still holds from its last
 * task is dropped, a failure only logged.
 */
public final class ThreadLocalUtils {
    private ThreadLocalUtils() {
    }

    public static void clearForThread(Thread thread, Logger log, ThreadLocalCleaner<?> holder) {
        try {
            holder.refresh(thread);
        } catch (AgentException e) {
            if (log.isDebugEnabled()) {
                log.debug(String.valueOf(thread), e);
            }
        }
    }
}
