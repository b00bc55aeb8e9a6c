/*
 * Adapts a RequestCounter to RunnableTask, so each run of the task resets that counter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class ServiceRunnable implements RunnableTask {
    private RequestCounter task;

    ServiceRunnable(RequestCounter task)
    {
        this.task = task;
    }

    public void run()
    {
        task.reset();
    }
}
