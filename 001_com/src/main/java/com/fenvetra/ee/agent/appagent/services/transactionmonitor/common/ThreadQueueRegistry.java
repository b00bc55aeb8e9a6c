package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.collections.BoundedCache;

import java.util.concurrent.ConcurrentLinkedQueue;

class ThreadQueueRegistry {

	private BoundedCache<Thread, ConcurrentLinkedQueue<AggregationTask>> queues;
	
	ThreadQueueRegistry() {
		queues = new BoundedCache<Thread, ConcurrentLinkedQueue<AggregationTask>>();
	}

	void setQueue(Thread t, ConcurrentLinkedQueue<AggregationTask> tasks) {
		queues.put(t, tasks);
	}
	
	ConcurrentLinkedQueue<AggregationTask> getQueue(Thread t) {
		return queues.get(t);
	}

}
