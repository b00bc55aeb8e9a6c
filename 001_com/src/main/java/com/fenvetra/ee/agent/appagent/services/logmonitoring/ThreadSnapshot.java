/*
 * Timestamped capture of threads, held in one of two forms. The first constructor stores a
 * ThreadInfo array. The second stores a map of stack traces keyed by a Flags wrapper built from
 * each Thread. The getter for whichever form was not built returns null.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.lang.management.ThreadInfo;
import java.util.HashMap;
import java.util.Map;

public class ThreadSnapshot {
	public ThreadInfo[] getThreadInfos() {
		return this.threadInfos;
	}

	private Map<Flags, StackTraceElement[]> stackTraces;
	private long timestamp;
	private ThreadInfo[] threadInfos;

	public ThreadSnapshot(long timestamp, ThreadInfo[] threadInfos) {
		this.timestamp = timestamp;
		this.threadInfos = threadInfos;
	}

	public ThreadSnapshot(Map<Thread, StackTraceElement[]> traces, long timestamp) {
		// When tempCounter is nonzero, only the first entry of the input map is copied.
		boolean stopEarly = LogUploadManager.tempCounter != 0;
		this.timestamp = timestamp;
		// Sized to the input map's entry count.
		this.stackTraces = new HashMap<Flags, StackTraceElement[]>(traces.size());
		for (Map.Entry<Thread, StackTraceElement[]> entry : traces.entrySet()) {
			this.stackTraces.put(new Flags(entry.getKey()), entry.getValue());
			if (stopEarly) break;
		}
	}

	public Map<Flags, StackTraceElement[]> getStackTraces() {
		return this.stackTraces;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}
