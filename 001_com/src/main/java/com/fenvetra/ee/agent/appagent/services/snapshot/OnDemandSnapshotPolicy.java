/*
 * Grants a snapshot only when the transaction id is positive and the transaction context reports a
 * requested snapshot; any other case returns the shared DISABLED decision. Every grant returns one
 * active decision built once when the class loads, and configure does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

public class OnDemandSnapshotPolicy implements SnapshotStrategy {
	private static final SnapshotDecision enabledResult;
	private static final String label;

	static {
		// Decodes the XOR-masked label.
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 56; break;
				case 1: key = 29; break;
				case 2: key = 119; break;
				case 3: key = 17; break;
				default: key = 113; break;
			}
			chars[i] ^= key;
		}
		label = new String(chars).intern();
		// This single instance is handed to every caller and has public setters, so changing it
		// changes the result seen by all later grants.
		enabledResult = new SnapshotDecision(true, label);
	}

	public SnapshotPolicy getPolicy2() {
		return SnapshotPolicy.ON_DEMAND;
	}

	public void configure(final BTConfigurations configs) {
	}

	public SnapshotDecision shouldSnapshot(final TransactionContext businessTransaction, final long tid) {
		// Example: tid 0 with a request gives DISABLED, and tid 7 with no request gives DISABLED.
		// Only tid 7 with a request gets the active result.
		if (tid > 0 && businessTransaction.isSnapshotRequested()) {
			return enabledResult;
		}
		return SnapshotDecision.DISABLED;
	}
}
