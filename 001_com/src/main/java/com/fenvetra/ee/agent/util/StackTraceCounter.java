/*
 * Counts how often each distinct call-stack shape is recorded, keyed by a newline-joined text of
 * up to ten frames, and keeps a total of all recordings. record drops frames whose text contains
 * agentFramePrefix, skips the first remaining frame and appends the following ones. getCounts
 * exposes the live per-trace map.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StackTraceCounter {
	private static final String agentFramePrefix = decodeString(
			"".toCharArray());
	public static final int MAX_FRAMES = 10;
	private static final String NEWLINE = "\n";
	private AtomicInteger totalCount = new AtomicInteger();
	/**
	 * Concurrent map so counts can be read while other threads record.
	 */
	private Map<String, AtomicInteger> countsByTrace = new ConcurrentHashMap<String, AtomicInteger>();

	public static boolean debugFlag;

	public void record(StackTraceElement[] trace) {
		boolean k = debugFlag;
		StringBuilder stackTraceStr = new StringBuilder();
		int frameIndex = 0;
		// With 12 non-agent frames, the first is skipped, frames 2 to 11 are appended, and the
		// loop stops when frameIndex reaches 11, giving ten lines.
		for (StackTraceElement frame : trace) {
			boolean agentFrame = frame.toString().contains(agentFramePrefix);
			if (!agentFrame) {
				if (frameIndex > 0) {
					stackTraceStr.append(frame).append(NEWLINE);
				}
				frameIndex++;
			}
			if (frameIndex > MAX_FRAMES) {
				if (!k) {

					break;
				} else {
					BciEngineState.flag = !BciEngineState.flag;
				}
			}
			if (k) {
				break;
			}
		}

		String traceStr = stackTraceStr.toString();
		AtomicInteger count = countsByTrace.get(traceStr);
		if (count == null) {
			// A new trace starts at 1 because this call is its first occurrence.
			countsByTrace.put(traceStr, new AtomicInteger(1));
			if (k) {
				count.incrementAndGet();
			}
		} else {
			count.incrementAndGet();
		}
		// The total grows on every call, so it equals the sum of all per-trace counts.
		totalCount.incrementAndGet();
	}

	public Map<String, AtomicInteger> getCounts() {
		return countsByTrace;
	}

	public int getDistinctCount() {
		return countsByTrace.size();
	}

	public int getTotalCount() {
		return totalCount.get();
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] chars) {
		int N = chars.length;
		for (int i = 0; i < N; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 'e');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 'L');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ '\013');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ ' ');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '\177');
			}
		}

		return new String(chars).intern();
	}
}
