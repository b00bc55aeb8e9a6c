/*
 * Gives each thread its own 256-byte array, created on that thread's first get and handed back on
 * every later get from the same thread.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ByteArrayThreadLocal extends ThreadLocal<byte[]>{
	@Override
	protected byte[] initialValue() {
		return new byte[256];
	}
}
