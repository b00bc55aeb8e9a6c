/*
 * Wraps a ValueCallable as a java.util.concurrent Callable, so ExecutorScheduler can hand it to a
 * ScheduledExecutorService; call only delegates and returns its value.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.javaspecific.ValueCallable;

import java.util.concurrent.Callable;

class CallableAdapter implements Callable {
    final ValueCallable callable;
    final ExecutorScheduler owner;

    CallableAdapter(ExecutorScheduler owner, ValueCallable callable) throws Exception {
        this.owner = owner;
        this.callable = callable;
    }

    public Object call() throws Exception {
        return callable.call();
    }
}
