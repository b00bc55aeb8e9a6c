package com.fenvetra.ee.transport.onewayagent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HandlingThreadPool extends ThreadPoolExecutor {

	public final static String poolNameKey;

	private ConcurrentHashMap<Class<?>, LinkedBlockingQueue<RequestTask>> queuesByType = new ConcurrentHashMap<Class<?>, LinkedBlockingQueue<RequestTask>>();

	public HandlingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}

	public void dispatch(RequestTask requestTask) {
		final RequestHandlingStrategy strategy = requestTask.getRequestHandlingStrategy();
		// asynchronous tasks are not kept in order, so they run immediately
		if (strategy == RequestHandlingStrategy.ASYNCHRONOUS) {
			super.execute(requestTask);
			return;
		}

		// synchronous handling requires queueing by the type of request...
		LinkedBlockingQueue<RequestTask> queue = queuesByType.get(requestTask.getClass());

		if (queue == null) {
			final LinkedBlockingQueue<RequestTask> requestTaskLinkedBlockingQueue = new LinkedBlockingQueue<RequestTask>();
			queue = queuesByType.putIfAbsent(requestTask.getClass(), requestTaskLinkedBlockingQueue);
			if (queue == null) {
				queue = requestTaskLinkedBlockingQueue;
			}
		}
		// lock the queue so that adding and starting work does not interleave
		// with other threads or with afterExecute
		synchronized (queue) {
			// nothing queued yet, so this task can run right away
			if (queue.isEmpty()) {
				queue.add(requestTask);
				super.execute(requestTask);
			}
			else {
				// the queue is too full to let us in
				if (queue.remainingCapacity() <= 0) {
					throw new RejectedExecutionException(
						strings[2].intern() + requestTask.getClass().getSimpleName()
								+ strings[0].intern());
				}

				switch (strategy) {
				case SYNCHRONOUS:
					// afterExecute starts the queued tasks one after another
					queue.add(requestTask);
					break;
				default:
					throw new RejectedExecutionException(
							strings[1].intern() + strategy
							);
				}
			}
		}
	}

	// catch a completed task
	@Override
	protected void afterExecute(Runnable runnable, Throwable throwable) {
		final RequestTask task = (RequestTask) runnable;

		if (task.getRequestHandlingStrategy() == RequestHandlingStrategy.ASYNCHRONOUS) {
			return;
		}
		final LinkedBlockingQueue<RequestTask> queue = queuesByType.get(task.getClass());
		// we have just executed (task)
		// which was the first thing on the queue
		// now there could be some other work waiting
		// so execute that as well
		synchronized (queue) {
			assert !queue.isEmpty();

			queue.remove();
			if (!queue.isEmpty()) {
				super.execute(queue.peek());
			}
		}
	}

    private static final String[] strings;

    static {
        poolNameKey = decode("");
        String[] strings1 = new String[3];
        strings1[0] = decode("");
        strings1[1] = decode("");
        strings1[2] = decode("");
        strings = strings1;
    }

	// decodes the XOR-encoded string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
