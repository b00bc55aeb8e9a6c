/*
 * A per-thread Boolean flag, initially false on every thread, that also holds a ThreadLocalFlag2
 * reference.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ReentrancyFlag2 extends ThreadLocal<Boolean>
{
    final ThreadLocalFlag2 flag;

	ReentrancyFlag2(ThreadLocalFlag2 flag) {
        this.flag = flag;
    }

	@Override
	protected Boolean initialValue() {
		return Boolean.valueOf(false);
	}
}
