/*
 * Tracks, per thread, whether an intercepted call is in progress, and isActive reports this to the
 * rest of the package. onMethodBegin stores a new Object in the thread's activeTransaction slot
 * only when the slot is empty and returns that object; otherwise it returns idleSentinel.
 * onMethodEnd empties the slot only when the object it compares by identity matches the stored
 * one. The name and description come from decode, applied in place to character arrays.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class ScalaInstrumentationDisablingInterceptor extends BciEngineState {
	@Override
	public Object onMethodBegin(Object thiz, String className, String methodName, Object[] parms, int agentState) {
		Object ret = idleSentinel;
		// Only the outermost call on a thread sets a fresh marker; nested calls get the idle sentinel
		if (activeTransaction.get() == null) {
			activeTransaction.set(ret = new Object());
		}
		return ret;
	}

	@Override
	public void onMethodEnd(Object thiz, Object retVal, String className, String methodName, Object[] parms,
			Throwable t, Object passedObj, int agentState) {
		// Only the call that set the marker clears it
		if (thiz == activeTransaction.get()) {
			activeTransaction.set(null);
		}
	}

	/**
	 * Returns true exactly when the current thread's slot holds any object.
	 */
	final static boolean isActive() {
		boolean active = true;
		if (activeTransaction.get() == null) {
			active = false;
		}
		return active;
	}

	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return interceptorName;
	}

	public String getDescription() {
		return interceptorDescription;
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return true;
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	private final static String interceptorDescription = decode("".toCharArray());
	private final static String interceptorName = decode("".toCharArray());
	private final static int interceptorId = FastInterceptorClassRegistry.Id.ScalaInstrumentationDisablingInterceptor.ordinal();
	/**
	 * The two sentinels are distinct instances, so code can tell them apart by identity.
	 */
	final static Object pendingSentinel = new NameLabel();
	final static Object idleSentinel = new ValueLabel();

	private final static ThreadLocal<Object> activeTransaction = new ActiveTransactionThreadLocal();

	/**
	 * Each character is XORed with one of five keys, chosen by its index mod 5. The passed array
	 * is modified in place and the resulting String is interned.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
				case 0: {
					c ^= 2;
					break;
				}
				case 1: {
					c ^= 53;
					break;
				}
				case 2: {
					c ^= 90;
					break;
				}
				case 3: {
					c ^= 103;
					break;
				}
				default: {
					c ^= 100;
					break;
				}
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
