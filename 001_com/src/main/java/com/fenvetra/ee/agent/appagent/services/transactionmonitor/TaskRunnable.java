/*
 * Runnable that calls rescanAllClasses on its ClassInstrumentationScheduler; the package
 * constructor ignores its ConstructorAccessTag and only delegates to the private one.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class TaskRunnable implements RunnableTask {
	final ClassInstrumentationScheduler owner;

	private TaskRunnable(ClassInstrumentationScheduler owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.rescanAllClasses();
	}

	TaskRunnable(ClassInstrumentationScheduler owner, ConstructorAccessTag tag) {
		this(owner);
	}
}
