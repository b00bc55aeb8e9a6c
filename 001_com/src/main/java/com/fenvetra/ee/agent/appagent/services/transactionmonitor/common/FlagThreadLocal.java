/*
 * Per-thread Boolean flag that reads FALSE on each thread until set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.ThreadLocalCleaner;

class FlagThreadLocal extends ThreadLocalCleaner<Boolean> {
	@Override
	protected Boolean initialValue() {
		return Boolean.FALSE;
	}
}
