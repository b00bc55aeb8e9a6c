/*
 * Mutable pair of a ThreadInfo and an integer index. The index reads -1 until setIndex assigns a
 * value, while the ThreadInfo is given at construction and can be replaced.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.lang.management.ThreadInfo;

public class ThreadInfoHolder {
	public ThreadInfoHolder(ThreadInfo threadInfo) {
		this.threadInfo = threadInfo;
	}

	public ThreadInfo getThreadInfo() {
		return this.threadInfo;
	}

	public void setThreadInfo(ThreadInfo threadInfo) {
		this.threadInfo = threadInfo;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private ThreadInfo threadInfo;
	private int index = -1;
}
