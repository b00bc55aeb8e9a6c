/*
 * Runnable given to the Thread inside ThreadWrapper. run invokes the wrapped task on whichever
 * thread calls it; the owner reference is stored but not read here.
 */
package com.fenvetra.ee.util.javaspecific;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

class ThreadRunner implements Runnable {
    final RunnableTask task;
    final ThreadWrapper owner;

    ThreadRunner(ThreadWrapper owner, RunnableTask task) {
        int i = ThreadWrapper.instanceCount;
        this.owner = owner;
        this.task = task;
        if (BciEngineState.flag)
            ThreadWrapper.instanceCount = i + 1;
    }

    public void run() {
        this.task.run();
    }
}
