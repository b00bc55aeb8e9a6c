package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the daemon thread on which an {@link AsyncDispatcher} tells listeners of matched classes.
 */
class ThreadNamer implements ThreadFactory {
    private final AsyncDispatcher owner;

    ThreadNamer(AsyncDispatcher owner) {
        this.owner = owner;
    }

    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
