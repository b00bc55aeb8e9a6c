/*
 * Hands interceptor work to a background thread. Each call wraps its arguments in a task and
 * returns at once, and each dispatcher's own single-thread executor runs those tasks one at a time
 * in submission order.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.apache.log4j.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDispatcher {

	private static final Logger logger = Logger.getLogger("".intern());
	private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadNamer(this));
	
	public void dispatch(ClassRef transactionContext, InterceptorBinding binding) {
		executor.submit(new SubmitTask(transactionContext, binding, null));
	}
	
	public void dispatchWithContext(ClassRef span, ClassHolder matchState, ExitCallResult result, InterceptorBinding binding) {
		executor.submit(new TransformTask(span, matchState, result, binding, null));
	}

	static Logger getLogger() {
		return logger;
	}

}
