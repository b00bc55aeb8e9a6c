/*
 * Pauses the current transaction's thread timing while an intercepted method runs, so that time
 * spent in the method is held out of that thread's timing. onMethodBegin looks up the current
 * transaction context from TransactionMonitorService8 and returns the value from pause(). The
 * instrumentation hands that value back to onMethodEnd, which casts it to Long and passes it to
 * resume() on the same thread's timing. A null begin value means nothing was paused, and the end
 * hook then does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThreadTimingContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Pauses the current transaction's thread timing when the intercepted method
 * starts and resumes it when the method ends.
 */
public class PauseClockInterceptor extends BciEngineState {
	
	private static final String NAME;
	
	private static final String DESCRIPTION;
	
	static {
		NAME = decryptString("");
		DESCRIPTION = decryptString("");
		// The id is the ordinal of this interceptor's entry in the registry enum, and
		// getInterceptorId returns it.
		interceptorId = FastInterceptorClassRegistry.Id.PauseClockInterceptor.ordinal();
	}
	
	/** Restores a stored string by xoring it with a repeating five-value key. */
	private static String decryptString(String message) {
		char c[];
		int length = (c = message.toCharArray()).length;
		// Each character is xored in place with a key picked by its index modulo 5; for example,
		// index 7 gives 7 % 5 = 2, so key 73.
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 108;
				break;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}
	
	private static final int interceptorId;

	/** {@inheritDoc} */
	@Override
	public Object onMethodBegin(Object invokedObject, String className,
			String methodName, Object paramValues[], int matchPointId) {
		// With no current transaction or no thread timing, the method returns null, and
		// onMethodEnd then skips resume.
		final TransactionContext txnContext = TransactionMonitorService8
				.getContext().getCurrentContext();
		if (txnContext != null) {
			ThreadTimingContext threadTiming = TransactionMonitorService8
					.getContext().getThreadTiming(txnContext);
			if (threadTiming != null) {
				return threadTiming.pause();
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void onMethodEnd(Object threadTimingContext, Object invokedObject,
			String className, String methodName, Object paramValues[],
			Throwable thrownException, Object returnValue, int matchPointId) {
		// Null means onMethodBegin paused nothing, so there is nothing to resume.
		if (threadTimingContext != null) {
			TransactionContext txnContext = TransactionMonitorService8
					.getContext().getCurrentContext();
			if (txnContext != null) {
				ThreadTimingContext threadTiming = TransactionMonitorService8
						.getContext().getThreadTiming(txnContext);
				if (threadTiming != null) {
					// The begin value is passed back unchanged and must be a Long, or this cast
					// throws.
					threadTiming.resume((Long) threadTimingContext);
				}
			}
		}
	}

	public int getInterceptorId() {
		return interceptorId;
	}

	/** {@inheritDoc} */
	@Override
	public boolean shouldCallOnMethodEnd() {
		// Must stay true, or onMethodEnd never runs and a paused clock is never resumed.
		return true;
	}
	
	@Override
	public String getName() {
		return NAME;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}

}
