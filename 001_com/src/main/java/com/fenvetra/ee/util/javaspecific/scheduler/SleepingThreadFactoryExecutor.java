/*
 * Same as the plain sleeping executor, but creates its threads with the given ThreadFactory:
 * before each task it waits in millisecond sleeps while ExecutorFactory.getPoolSize() is positive,
 * then optionally tracks the task.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import java.util.concurrent.ThreadFactory;

class SleepingThreadFactoryExecutor extends AdjustableScheduledExecutor {

	SleepingThreadFactoryExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        boolean d = ExecutorFactory.debugMode;
		while (ExecutorFactory.getPoolSize() > 0) {
			try {
				Thread.sleep(ExecutorFactory.getPoolSize());
			} catch (InterruptedException e) {
				e.printStackTrace();

				if (d) {
					break;
				}

			}
		}
		if (RunnableTracker.ENABLED) {
			RunnableTracker.track(r);
		}
        super.beforeExecute(t, r);
    }
}
