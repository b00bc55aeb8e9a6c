/*
 * Adjustable scheduled executor that, before each task, sleeps while ExecutorFactory.getPoolSize()
 * is positive, for that many milliseconds per pass, then records the task with RunnableTracker
 * when tracking is enabled.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

class SleepingScheduledExecutor extends AdjustableScheduledExecutor {

    SleepingScheduledExecutor(int corePoolSize) {
        super(corePoolSize);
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
