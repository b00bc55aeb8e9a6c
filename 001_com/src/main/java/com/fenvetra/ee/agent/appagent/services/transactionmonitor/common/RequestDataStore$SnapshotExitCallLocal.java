/*
 * Snapshot exit call bound to a RequestSnapshotCollector. Setting its detail string labels the
 * collector's current entry and records one key/value pair in the collector's state. The key joins
 * a fixed prefix, the entry's exit point name and the collector depth; the value joins the detail,
 * a fixed separator and the entry duration.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDataCollector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.Map;

class RequestDataStore$SnapshotExitCallLocal extends SnapshotExitCall {
	private final RequestSnapshotCollector collector;
	private static final String[] strings;

	static {
		String[] values = new String[2];
		values[0] = decode("");
		values[1] = decode("");
		strings = values;
	}

	RequestDataStore$SnapshotExitCallLocal(RequestSnapshotCollector collector) {
		this.collector = collector;
	}

	Map<String, String> data = null;

	@Override
	public void setDetailString(String detailString) {
		// Without a current entry the call does nothing, and both the label and the state stay
		// untouched.
		if (RequestSnapshotCollector.getEntryOf(collector) == null) {
			return;
		}
		RequestSnapshotCollector.getEntryOf(collector).setLabel(detailString);

		StringBuilder sb1 = new StringBuilder();
		sb1.append(strings[1]).append(RequestSnapshotCollector.getEntryOf(collector).getExitPointName()).append(collector.getDepth2());

		StringBuilder sb2 = new StringBuilder();
		sb2.append(detailString).append(strings[0]).append(RequestSnapshotCollector.getEntryOf(collector).getDuration());

		// While the state is still the shared defaultInstance, ensureStateOf runs first; the state
		// is fetched again below, so the value goes to whatever state that call leaves in place.
		if (RequestSnapshotCollector.getStateOf(collector) == TransactionDataCollector.defaultInstance) {
			RequestSnapshotCollector.ensureStateOf(collector);
		}

		RequestSnapshotCollector.getStateOf(collector).addValue(sb1.toString(), sb2.toString());
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 47;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
