/*
 * Gives each thread its own ByteChunk, built with 256 (1 << 8) on that thread's first get().
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ThreadLocalBuffer extends ThreadLocal<ByteChunk> {

		@Override
		protected ByteChunk initialValue() {
			return new ByteChunk(1 << 8);
		}
}
