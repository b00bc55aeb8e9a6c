/*
 * Monitor implementation that captures every live thread through the platform ThreadMXBean and
 * stores the result, stamped with the current time, as a ThreadSnapshot via setThreads. When
 * reporting, it writes a heading and then a block for each thread. A block holds a header line, an
 * optional lock-owner line, one indented line per stack frame and a blank line. All label text
 * comes from static string tables built when the class initializes.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public class ThreadDumpReporter extends AbstractThreadDumpMonitor {
	/**
	 * Obtained once per instance from ManagementFactory and reused by every queryThreads call.
	 */
	private ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
	/**
	 * Prefix written before each stack frame line and before the lock-owner line.
	 */
	private static String indent = xorDecode(toXorChars(""));
	/**
	 * Index 0 is the frame prefix, 1 the heading, 2 the in-native marker and 3 the lock-owner
	 * prefix. Index 4 precedes thread and owner ids, 5 the lock name, 6 the state, and 7 is the
	 * suspended marker.
	 */
	private static final String[] strings = new String[]
	{
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars(""))
	};

	public ThreadDumpReporter(AgentLogger logger, String first, String second, String third, String fourth, String fifth) {
		// Constructor arguments reach the superclass in a different order: second and fifth are
		// swapped, while first, third and fourth keep their positions.
		super(logger, first, fifth, third, fourth, second);
	}

	public void queryThreads() {
		long[] threadIds = this.threadBean.getAllThreadIds();
		// Passing Integer.MAX_VALUE as the maximum depth asks for each thread's full stack trace.
		ThreadInfo[] infos = this.threadBean.getThreadInfo(threadIds, 2147483647);
		this.setThreads(new ThreadSnapshot(System.currentTimeMillis(), infos));
	}

	@Override
	protected void report(ThreadInfo[] infos, PrintWriter writer) {
		// When tempCounter is nonzero, only the first thread of the array is written.
		boolean stopEarly = LogUploadManager.tempCounter != 0;
		writer.println();
		writer.println(ThreadDumpReporter.strings[1]);
		writer.println();
		ThreadInfo[] threadInfos = infos;
		int length = threadInfos.length;
		int index = 0;
		while (index < length) {
			ThreadInfo info = threadInfos[index];
			this.writeThreadStack(info, writer);
			++index;
			if (stopEarly) break;
		}
		writer.println();
	}

	private void writeThreadStack(ThreadInfo info, PrintWriter writer) {
		// When tempCounter is nonzero, only the top frame of the stack is written.
		boolean stopEarly = LogUploadManager.tempCounter != 0;
		StringBuilder builder = new StringBuilder();
		this.writeThreadHeader(info, writer);
		StackTraceElement[] stackTrace = info.getStackTrace();
		int index = 0;
		while (index < stackTrace.length) {
			// The single builder is reset before each frame so lines do not accumulate.
			builder.setLength(0);
			StackTraceElement element = stackTrace[index];
			builder.append(ThreadDumpReporter.indent).append(ThreadDumpReporter.strings[0]).append(element.toString());
			writer.println(builder.toString());
			++index;
			if (stopEarly) break;
		}
		writer.println();
	}

	private void writeThreadHeader(ThreadInfo info, PrintWriter writer) {
		// The header line always shows the thread's name, id and state. The lock name, suspended
		// marker and in-native marker are appended only when they apply.
		StringBuilder builder = new StringBuilder().append("").append(info.getThreadName()).append("").append(ThreadDumpReporter.strings[4]).append(info.getThreadId()).append(ThreadDumpReporter.strings[6]).append((Object)info.getThreadState());
		if (info.getLockName() != null) {
			builder.append(ThreadDumpReporter.strings[5]).append(info.getLockName());
		}
		if (info.isSuspended()) {
			builder.append(ThreadDumpReporter.strings[7]);
		}
		if (info.isInNative()) {
			builder.append(ThreadDumpReporter.strings[2]);
		}
		writer.println(builder.toString());
		// ThreadInfo reports a lock owner only when the thread is blocked on or waiting for a lock
		// held by another thread. Otherwise no second line is written.
		if (info.getLockOwnerName() == null) return;
		writer.println(ThreadDumpReporter.indent + ThreadDumpReporter.strings[3] + info.getLockOwnerName() + ThreadDumpReporter.strings[4] + info.getLockOwnerId());
	}

	/**
	 * A single-character string has its char XORed with 0x45 before xorDecode runs. Strings of any
	 * other length pass through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			int n = 0;
			chars[n] = (char)(chars[n] ^ 0x45);
		}
		return chars;
	}

	// XOR-decodes with a repeating five-value key
	private static String xorDecode(char[] array) {
		int length = array.length;
		for (int index = 0; index < length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 69;
					break;
			}
			array[index] = (char)(array[index] ^ key);
		}
		return new String(array).intern();
	}

}
